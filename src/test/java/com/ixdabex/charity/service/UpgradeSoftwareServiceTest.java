/*
 * Runs UpgradeSoftwareService by calling handleIntent on a built intent service, with the download
 * url under Contant.UPGRADE_URL and a notification name under Contant.NOTIFICATION_NAME. Success
 * is a 20480-byte file named Contant.APK_NAME in external storage plus a package-installer intent.
 * Failure, whether the server lacks the file or cannot be reached, shows "下载失败" on notification 0
 * and starts nothing. Each test marks storage as mounted before the service runs.
 */
package com.ixdabex.charity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;


import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.contant.Contant;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeSoftwareServiceTest {

    @Test
    public void downloadsTheUpgradeFromTheServerThenOpensTheInstaller() {
        // Starts the stub network that serves the download paths.
        Net.server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent().putExtra(Contant.UPGRADE_URL, "http://api.example/download/charity.apk")
                .putExtra(Contant.NOTIFICATION_NAME, "charity");
        // The installer may be started after handleIntent returns, so the checks below poll.
        Robolectric.buildIntentService(UpgradeSoftwareService.class, intent).create().handleIntent();

        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        // The one-element array carries the captured intent out of the lambda.
        assertTrue(Net.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file is saved as Contant.APK_NAME, not under the url's last segment.
        assertEquals(20480, new File(Environment.getExternalStorageDirectory(), Contant.APK_NAME).length());
    }

    @Test
    public void aPackageTheServerLacksEndsInDownloadFailed() {
        Net.server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The stub serves no missing.apk, so the download fails.
        Intent intent = new Intent().putExtra(Contant.UPGRADE_URL, "http://api.example/download/missing.apk")
                .putExtra(Contant.NOTIFICATION_NAME, "charity");
        Robolectric.buildIntentService(UpgradeSoftwareService.class, intent).create().handleIntent();

        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Net.await(() -> "下载失败".equals(String.valueOf(shadowOf(shadowOf(nm).getNotification(0)).getContentText()))));
        // No installer is started after a failed download.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anUnreachableServerEndsInDownloadFailed() {
        Net.server();
        Screens.serverDown();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This intent has no notification name extra, yet the failure notice must still appear.
        Intent intent = new Intent().putExtra(Contant.UPGRADE_URL, "http://api.example/download/charity.apk");
        Robolectric.buildIntentService(UpgradeSoftwareService.class, intent).create().handleIntent();

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Net.await(() -> "下载失败".equals(String.valueOf(shadowOf(shadowOf(nm).getNotification(0)).getContentText()))));
    }
}
