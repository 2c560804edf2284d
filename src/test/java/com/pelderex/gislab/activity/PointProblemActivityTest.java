/*
 * Checks the list of the logged-in user's point reports and follows one row to its map marker, its
 * read-only dialog and its photo gallery. The test fills the record table through RecordDBM and
 * writes one JPEG into the photo folder named after a record id. Each next screen is built from
 * the intent the previous one started, so the list, the map and the dialog all read the same
 * stored record.
 */
package com.pelderex.gislab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.pelderex.gislab.AppTestSupport;
import com.pelderex.gislab.dao.DBManager.RecordDBM;
import com.pelderex.gislab.model.Record;
import com.pelderex.gislab.util.StroageUtil;
import com.pelderex.gislab.view.PointTabletDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

/** The user's point reports listed with dates, one shown on a map, its read-only dialog and photos. */
public class PointProblemActivityTest extends AppTestSupport {
    /**
     * Both ids are 32 hex characters. NEW also names the folder that holds that report's photo.
     */
    private static final String OLD = "0a1b2c3d4e5f60718293a4b5c6d7e8f9";
    private static final String NEW = "f9e8d7c6b5a4039281706f5e4d3c2b1a";

    /**
     * Every saved report gets the same coordinates (30.21, 120.11), and its content and location
     * are built from its title. The date must match yyyy-MM-dd HH:mm, or parse throws a
     * ParseException.
     */
    private static void save(RecordDBM db, String oid, String user, String title, String date) throws Exception {
        Record r = new Record();
        r.setOID(oid);
        r.setUserId(user);
        r.setTitle(title);
        r.setContent(title + "，请处理");
        r.setEvalGrade("差");
        r.setSupervisor("王五");
        r.setTelephone("13900000005");
        r.setLocation("杭州市西湖区" + title);
        r.setLatitude(30.21);
        r.setLongitude(120.11);
        r.setRecordDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date));
        db.insertOneLine(r);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void pointReportsAreListedNewestFirstAndOneOpensOnAMapWithItsDialogAndPhotos() throws Exception {
        loggedInAs("5", "13800000005");
        RecordDBM db = new RecordDBM(app);
        save(db, OLD, "5", "污水直排", "2024-03-01 08:00");
        save(db, NEW, "5", "垃圾堆放", "2024-05-02 09:30");
        // A third report of the same user, with a nine-digit id, and one report of user 6 are
        // stored too. Per the count below, neither of them is listed.
        save(db, "330106001", "5", "河道上的报告", "2024-06-01 10:00");
        save(db, "aaaaaaaabbbbccccddddeeeeeeeeeeee", "6", "别人的报告", "2024-06-01 10:00");
        File photo = new File(StroageUtil.getPhotoInfoPath(), NEW + "/p.jpg");
        // The id-named folder must exist before FileOutputStream can create the file in it.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 8-by-8 JPEG is written, so the gallery is given an actual image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        PointProblemActivity list = Robolectric.buildActivity(PointProblemActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lv_problemList);
        assertEquals(2, lv.getAdapter().getCount());
        // Newest first: row 0 is the later report and row 1 the earlier one. The time column shows
        // only the day and drops the hour and minutes.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("垃圾堆放", text(row, R.id.tv_pointtitle));
        assertEquals("2024-05-02", text(row, R.id.tv_pointtime));
        assertEquals("王五", text(row, R.id.tv_pointpeople));
        assertEquals("杭州市西湖区垃圾堆放", text(row, R.id.tv_pointlocation));
        assertEquals("2024-03-01", text(lv.getAdapter().getView(1, null, lv), R.id.tv_pointtime));

        row.findViewById(R.id.iv_locationImage).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PointMapActivity.class.getName(), next.getComponent().getClassName());
        // The OID extra is how the map screen knows which record to show.
        assertEquals(NEW, next.getStringExtra("OID"));

        PointMapActivity map = Robolectric.buildActivity(PointMapActivity.class, next).setup().get();
        // The first overlay is the report's marker, placed at the coordinates saved with the
        // record.
        Marker marker = (Marker) map.mBaiduMap.getOverlays().get(0);
        assertEquals(30.21, marker.getPosition().latitude, 1e-9);
        assertEquals(120.11, marker.getPosition().longitude, 1e-9);
        // The registered listener is called directly, as a tap on the marker would call it.
        map.mBaiduMap.getOnMarkerClickListener().onMarkerClick(marker);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PointTabletDialog && d.isShowing());
        View form = d.getWindow().getDecorView();
        assertEquals("垃圾堆放", text(form, R.id.titleEditText));
        assertEquals("垃圾堆放，请处理", text(form, R.id.contentEditText));
        assertEquals("13900000005", text(form, R.id.ed_phone));
        assertEquals("杭州市西湖区垃圾堆放", text(form, R.id.txt_location));
        // The dialog is read-only: both the save button and the take-photo control are hidden.
        assertEquals(View.GONE, form.findViewById(R.id.recordSaveBt).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.takePhotoIv).getVisibility());

        form.findViewById(R.id.photoOnLocal).performClick();
        Intent gallery = shadowOf(map).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery receives the photo as a file URI in the first slot of the images array,
        // under the extra key as written.
        assertEquals("file://" + photo.getPath(),
                gallery.getStringArrayExtra("com.nostra13.example.universalimageloader.IMAGES")[0]);
    }
}
