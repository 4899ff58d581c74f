// Stand-in for the Baidu map SDK v1 (com.baidu.mapapi) MapActivity: a plain Activity that hosts MapViews.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();

	/** No map engine to bind here. */
	public boolean initMapActivity(BMapManager manager) {
		return true;
	}
}
