/*
 * Checks WelcomeActivity's launch path from the permission request to MainActivity. In the first
 * case every database in DATABASES is deleted and the camera permission is denied, so the activity
 * has to ask. The case then checks that nothing is copied before the answer, answers with every
 * permission granted and expects each database copied and non-empty. It finally waits for the
 * MainActivity intent and measures the delay. The second case denies external storage and expects
 * the activity to finish without copying QingSanHe.db.
 */
package com.pelderex.gislab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.pelderex.gislab.AppTestSupport;
import com.pelderex.gislab.util.StroageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The launcher screen asks for permissions, copies the databases, then opens MainActivity. */
public class WelcomeActivityTest extends AppTestSupport {

    @Test
    public void permissionAnswerCopiesDatabasesAndOpensMainAfterThreeSeconds() throws Exception {
        for (String db : DATABASES) {
            // delete returns false for an absent file, so this also requires each database to
            // exist before the activity starts.
            assertTrue(new File(StroageUtil.getWorkFilePath(), db).delete());
        }
        // A denied permission means the activity sees one it lacks, so it has to ask for it.
        shadowOf(app).denyPermissions("android.permission.CAMERA");
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowActivity shadow = shadowOf(welcome.get());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertNotNull("permissions are asked for", request);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains("android.permission.CAMERA"));
        // No database is copied until the permission answer arrives.
        assertTrue(!new File(StroageUtil.getWorkFilePath(), "QingSanHe.db").exists());

        int[] granted = new int[request.requestedPermissions.length];
        // The results array must match the requested array in length; every entry is set to
        // PERMISSION_GRANTED.
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        welcome.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        for (String db : DATABASES) {
            assertTrue(db + " copied", new File(StroageUtil.getWorkFilePath(), db).length() > 0);
        }
        // The timer starts after the permission answer, so the later check measures only the delay
        // after copying.
        long start = System.currentTimeMillis();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes each recorded intent. The loop keeps the first one with
        // a component and skips intents without one, and the one-slot array lets the lambda store
        // it.
        waitFor("MainActivity started", () -> {
            Intent i = shadow.getNextStartedActivity();
            if (i != null && i.getComponent() != null) next[0] = i;
            return next[0] != null;
        });
        // 2500 ms leaves a margin under the three seconds named by the test while still catching
        // an immediate start.
        assertTrue(System.currentTimeMillis() - start >= 2500);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void storageRefusedClosesWithoutCopyingOrOpeningMain() {
        // The delete is asserted, so the final exists check shows that the activity did not copy
        // the file, rather than that the file was never there.
        assertTrue(new File(StroageUtil.getWorkFilePath(), "QingSanHe.db").delete());
        shadowOf(app).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome.get()).getLastRequestedPermission();
        welcome.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        assertTrue(welcome.get().isFinishing());
        assertFalse(new File(StroageUtil.getWorkFilePath(), "QingSanHe.db").exists());
    }
}
