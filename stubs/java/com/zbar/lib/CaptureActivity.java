// Stand-in for the zbar QR scanner screen (com.zbar.lib.CaptureActivity). There is no camera
// here, so it is an empty screen that scans nothing.
package com.zbar.lib;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
