package com.pelderex.gislab;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.pelderex.gislab.activity.MainActivity;
import com.pelderex.gislab.activity.R;
import com.pelderex.gislab.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import webapi.WebApiServer;

/**
 * Starts the app in its host (Robolectric) as Android's launcher would: the web API stand-in is
 * started, the launcher intent opens WelcomeActivity, its permission request is answered as a user
 * who allows it, and once WelcomeActivity hands over, MainActivity's screen is printed and saved as
 * target/MainActivity.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Lets the test run as a plain Java program by handing the class to JUnitCore, which runs it
     * with the Robolectric runner named in the annotation.
     */
    public static void main(String[] args) {
        JUnitCore.main(StartApp.class.getName());
    }

    @Test
    public void start() throws Exception {
        // The server's data goes under target/webapi-data, relative to the working directory, and
        // is not deleted here.
        WebApiServer server = WebApiServer.start(18080, new File("target/webapi-data"));
        try {
            // The device's part: a GPS fix near 西湖区 and the platform geocoder's name for it.
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30.155);
            fix.setLongitude(120.105);
            fix.setAccuracy(20);
            shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("浙江省");
            address.setLocality("杭州市");
            address.setSubLocality("西湖区");
            address.setAddressLine(0, "浙江省杭州市西湖区");
            address.setLatitude(30.155);
            address.setLongitude(120.105);
            shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Collections.singletonList(address));

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Finds the app's launcher activity from the manifest but only prints it;
            // WelcomeActivity is built directly whatever the answer. At least one match is needed,
            // or get(0) throws.
            String launcherClass = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
            System.out.println("launcher activity: " + launcherClass);
            // setup() drives create, start, post-create, resume and visible, so any permission
            // request made during startup has already been recorded.
            ActivityController<WelcomeActivity> welcome = Robolectric
                    .buildActivity(WelcomeActivity.class, launcher).setup();
            ShadowActivity shadowWelcome = shadowOf(welcome.get());
            ShadowActivity.PermissionsRequest request = shadowWelcome.getLastRequestedPermission();
            // A null request means nothing was asked for. Otherwise the app is granted the
            // permissions before the callback, so checks made inside onRequestPermissionsResult
            // already see them as granted.
            if (request != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                welcome.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            Intent next = null;
            // Polls up to 100 times at 100 ms intervals, about 10 s, idling the main looper so
            // that work posted from background threads runs. Intents without a component are
            // consumed and skipped.
            for (int i = 0; i < 100 && (next == null || next.getComponent() == null); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowWelcome.getNextStartedActivity();
            }
            System.out.println("WelcomeActivity started: " + next.getComponent().getClassName());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Gives MainActivity about 2 s (20 idles, 100 ms apart) for background loading to post
            // its results before the views are read.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("work area: " + ((TextView) main.findViewById(R.id.tv_areaNameOfLv)).getText());
            ListAdapter rivers = ((ListView) main.findViewById(R.id.lv_riverNameList)).getAdapter();
            int count = rivers == null ? 0 : rivers.getCount();
            System.out.println("river list (" + count + "):");
            for (int i = 0; i < count; i++) {
                Object item = rivers.getItem(i);
                // Map items are printed as their values only, in the map's own order.
                System.out.println("  " + (item instanceof Map ? ((Map<?, ?>) item).values() : item));
            }
            for (int id : new int[]{R.id.tv_hc, R.id.tv_lj, R.id.tv_acceptHCRiver, R.id.tv_acceptLJRiver}) {
                System.out.println("  " + main.getResources().getResourceEntryName(id) + ": "
                        + ((TextView) main.findViewById(id)).getText());
            }
            // getCreatedFromResId tells which resource the user button's drawable came from, so
            // the logged-in icon is identified without comparing pixels.
            int userIcon = shadowOf(((android.widget.ImageView) main.findViewById(R.id.img_user_infocenter))
                    .getDrawable()).getCreatedFromResId();
            System.out.println("user button: " + (userIcon == R.mipmap.icon_user_login ? "logged in" : "logged out"));

            View root = main.getWindow().getDecorView();
            // Measures and lays out the whole window content at exactly 480 by 800 px, so drawing
            // into a bitmap of the same size covers it exactly.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/MainActivity.png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
