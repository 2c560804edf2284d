/*
 * Drives MainActivity's startup version check against the test server. The first case places a
 * 5000-byte APK under the server root and sets the server version to 2. It then expects the
 * upgrade dialog, taps its positive button, watches the progress dialog and finally checks the
 * installer intent and the bytes written to StroageUtil's APK path. The second case leaves the
 * server version unset and waits until a VersionProbe hears the version answer, then asserts that
 * no alert dialog appeared. The @Before step stores preferences that each MainActivity start
 * reads.
 */
package com.pelderex.gislab.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelderex.gislab.AppTestSupport;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.StroageUtil;
import com.pelderex.gislab.util.TestEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import de.greenrobot.event.EventBus;

/** At start MainActivity asks the server's version and offers a newer one. */
public class VersionCheckTest extends AppTestSupport {

    /** Hears the version answer that MainActivity hears. */
    public static class VersionProbe {
        /**
         * Volatile, so a write from whatever thread EventBus delivers on is seen by the polling
         * condition in waitFor.
         */
        public volatile boolean heard;

        /**
         * Subscribed by name through register(probe, "onVersionGetWelcome"), so renaming this
         * method silently drops the subscription.
         */
        public void onVersionGetWelcome(TestEvent event) {
            heard = true;
        }
    }

    @Before
    public void savedWorkArea() {
        // The key is "workArea_user" followed by the user id "-1", the same form startMain in
        // ReportAndPhotoTest builds. commit writes synchronously, so the value is stored before
        // the activity starts.
        GlobalVariable.workArea.edit().putString("workArea_user-1", "330106").commit();
        // Stored before every test so that MainActivity starts with noAttention already true.
        GlobalVariable.noAttention.edit().putBoolean("noAttention", true).commit();
    }

    @Test
    public void newerVersionIsOfferedDownloadedWithProgressAndHandedToInstaller() throws Exception {
        byte[] apk = new byte[5000];
        // The cast wraps every 256 bytes (i = 256 gives 0, i = 300 gives 44), so a truncated,
        // shifted or reordered download fails the byte comparison below.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        File served = new File(temp.getRoot(), "webapi/APK/LovelyRiverNew.apk");
        // mkdirs returns false when the folder already exists, so this also requires a fresh
        // temporary root.
        assertTrue(served.getParentFile().mkdirs());
        Files.write(served.toPath(), apk);
        server.setVersion(2);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The version request answers asynchronously, so the dialog is polled for instead of read
        // straight after setup.
        waitFor("update offered", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本升级", shadowOf(offer).getTitle().toString());
        assertEquals("检测到新的版本", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-looper work so the progress dialog is already shown when it is fetched
        // as the latest dialog.
        idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The download runs off the main thread; the wait ends once any activity start has been
        // recorded.
        waitFor("installer started", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(StroageUtil.getApkFile(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(new File(StroageUtil.getApkFile()).toPath()));
        // Both max and progress equal the 5000-byte length, so progress counts bytes and the bar
        // ends full.
        assertEquals(apk.length, progress.getMax());
        assertEquals(apk.length, progress.getProgress());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        VersionProbe probe = new VersionProbe();
        EventBus.getDefault().register(probe, "onVersionGetWelcome");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for the answer itself, instead of a fixed delay, makes the absence of a dialog
        // meaningful; idle then lets any dialog posted in reaction show.
        waitFor("version answer", () -> probe.heard);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
