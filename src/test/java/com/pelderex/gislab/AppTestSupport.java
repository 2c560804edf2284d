package com.pelderex.gislab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.baidu.mapapi.SDKInitializer;
import com.pelderex.gislab.util.AssetHelper;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.StroageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import webapi.WebApiServer;

/**
 * Shared set-up of the app's tests: the web API stand-in on R.string.ip's port, the permissions a
 * user allows, and the asset databases copied into the work folder as WelcomeActivity copies them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected static final String IP = "http://127.0.0.1:18080";
    protected static final String[] DATABASES = {"QingSanHe.db", "section.db", "badriver2016.db",
            "AdminArea.db", "PhotoRecord.db", "SearchHistory.db"};

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    protected WebApiServer server;
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        server = WebApiServer.start(18080, temp.newFolder("webapi"));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE");
        for (String db : DATABASES) {
            AssetHelper.CopyAsset(app, StroageUtil.getWorkFilePath(), db);
        }
    }

    @After
    public void tearDownApp() throws Exception {
        server.stop();
        // EventBus.getDefault() is static: drop it so no screen of this test hears the next one.
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background threads post to it). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Marks the given server account as logged in on this device, as LoginActivity does. */
    protected static void loggedInAs(String id, String name) {
        GlobalVariable.userData.edit().putBoolean("IS_LOGIN", true).putString("id", id)
                .putString("USER_NAME", name).commit();
        GlobalVariable.userInfo.setId(id);
        GlobalVariable.userInfo.setName(name);
    }

    /** The device's fix, and the platform geocoder's answer (an address in 西湖区) for any place. */
    protected void deviceAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(20);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("浙江省");
        a.setLocality("杭州市");
        a.setSubLocality("西湖区");
        a.setAddressLine(0, "浙江省杭州市西湖区留下街道");
        a.setLatitude(lat);
        a.setLongitude(lng);
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Collections.singletonList(a));
    }

    /**
     * Answers the camera intent the screen has just started as the camera app would: a JPEG of the
     * given size written through the EXTRA_OUTPUT URI the app passed, then RESULT_OK.
     */
    protected static void answerCamera(Activity screen, int width, int height) throws Exception {
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
    }

    /** A plain GET to the web API stand-in, for reading what the app stored there. */
    protected static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(IP + "/qingsanhe/" + path).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
