/*
 * Exercises MainActivity's reporting features against the test server and the local SQLite stores.
 * Helpers register and log in a server account and start MainActivity over work area 330106 with
 * the device placed near it. Others write tiny JPEGs and type into or read dialog fields. The UI
 * cases drive the report dialog (TabletDialog), the camera and album photo paths and the
 * PopupwindowView river menu, following each click to the started intent, the row kept by
 * RecordDBM or PhotoRecordDBM, and what the server returns. The remaining cases call RecordDBM and
 * PhotoRecordDBM directly for their upsert and unsent-list rules. They also post OnRecordDBSaved
 * replies by hand to show that only a success reply naming the saved report's OID marks it synced.
 */
package com.pelderex.gislab.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.pelderex.gislab.AppTestSupport;
import com.pelderex.gislab.activity.GalleryActivity;
import com.pelderex.gislab.activity.ImageMultiSelectActivity;
import com.pelderex.gislab.activity.MainActivity;
import com.pelderex.gislab.activity.NavigationActivity;
import com.pelderex.gislab.activity.R;
import com.pelderex.gislab.activity.RecordPreviewActivity;
import com.pelderex.gislab.activity.RecorderActivity;
import com.pelderex.gislab.dao.DBManager.PhotoRecordDBM;
import com.pelderex.gislab.dao.DBManager.QSHDBM;
import com.pelderex.gislab.dao.DBManager.RecordDBM;
import com.pelderex.gislab.model.QSH;
import com.pelderex.gislab.model.Record;
import com.pelderex.gislab.model.RiverPhoto;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.StroageUtil;
import com.pelderex.gislab.util.TestEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import de.greenrobot.event.EventBus;
import mediastore.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Reports at the map centre, photos for a report, the river popup menu; rules beneath them. */
public class ReportAndPhotoTest extends AppTestSupport {

    /** Registers a server account bound to this device and logs it in; returns its id. */
    private String registerAndLogIn(String phone) throws Exception {
        // The device id in the registration ties the account to this device, as the device check
        // expects.
        String json = "{\"nickName\":\"" + phone + "\",\"password\":\"123456\",\"deviceId\":\""
                + GlobalVariable.deviceId + "\"}";
        // backId is the server-assigned user id; the callers pass it as userId to every later
        // server query.
        String id = new JSONObject(get("index.php/user/register?userInfoStr=" + URLEncoder.encode(json, "UTF-8")))
                .getString("backId");
        loggedInAs(id, phone);
        return id;
    }

    /** MainActivity on 西湖区 with a location fix near it (whose address the geocoder knows). */
    private MainActivity startMain(String userId) throws Exception {
        // The key joins "workArea_user" with the id, so startMain("3") writes "workArea_user3" and
        // startMain("-1") writes "workArea_user-1". commit stores the area code before the
        // activity reads it.
        GlobalVariable.workArea.edit().putString("workArea_user" + userId, "330106").commit();
        deviceAt(30.155, 120.105);
        // Clears the static location left by an earlier activity, so the wait below sees this
        // activity's own reading.
        MainActivity.ll = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("location fix", () -> MainActivity.ll != null);
        return main;
    }

    private static void jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Casts the view found by id to EditText, so a wrong id gives a ClassCastException or a
     * NullPointerException.
     */
    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void reportAtMapCentreIsSavedSentMarkedSyncedAndReporterRemembered() throws Exception {
        String id = registerAndLogIn("13800000001");
        MainActivity main = startMain(id);
        // Passes null as the clicked view.
        main.showMapCenterClick(null);
        // myAddress starts as the fixed text compared here; the loop waits until the geocoded
        // centre address replaces it.
        waitFor("centre address", () -> !"实际位置".equals(main.myAddress));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_mapcenter).getVisibility());

        main.reportProblem_onClick(null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof TabletDialog && d.isShowing());
        // The location field shows the geocoded address of the device position set in startMain.
        assertEquals("浙江省杭州市西湖区留下街道", text(d, R.id.txt_location));
        type(d, R.id.titleEditText, "排污口冒黑水");
        type(d, R.id.ed_supervisor, "张三");
        type(d, R.id.ed_phone, "13900000000");
        type(d, R.id.contentEditText, "岸边有排污口");
        ((Spinner) d.findViewById(R.id.evalgrade_spinner)).setSelection(2);
        d.findViewById(R.id.recordSaveBt).performClick();
        assertEquals("问题反映保存成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());

        // Opening the dialog set the static riverId, which serves as the OID of the saved report.
        String oid = MainActivity.riverId;
        RecordDBM db = new RecordDBM(app);
        Record saved = db.getOneRecord(oid, id);
        assertEquals("排污口冒黑水", saved.getTitle());
        assertEquals("差", saved.getEvalGrade());
        assertEquals("浙江省杭州市西湖区留下街道", saved.getLocation());
        // Sending runs asynchronously after the local save, so the server is polled until it
        // returns the report.
        waitFor("report on the server", () -> get("index.php/record/getRecord?OID=" + oid + "&userId=" + id)
                .contains("排污口冒黑水"));
        JSONObject sent = new JSONObject(get("index.php/record/getRecord?OID=" + oid + "&userId=" + id));
        assertEquals("张三", sent.getString("supervisor"));
        assertEquals("13900000000", sent.getString("telephone"));
        assertEquals("岸边有排污口", sent.getString("content"));
        // xzqCode 330106 comes from the work area stored in startMain.
        assertEquals("330106", sent.getString("xzqCode"));
        // The local row is marked synced only after the server's success reply.
        waitFor("marked synced", () -> db.GetOneListData(id).isEmpty());

        // Reopening the dialog prefills the supervisor from the previous report, and the phone is
        // kept in the reportPeople preferences.
        main.reportProblem_onClick(null);
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(next != d && next.isShowing());
        assertEquals("张三", text(next, R.id.ed_supervisor));
        assertEquals("13900000000", GlobalVariable.reportPeople.getString("reportPhone", null));
    }

    /** Answers the camera intent as the camera app would; the photo is the file the app named. */
    private static File answerCamera(MainActivity main) throws Exception {
        // MainActivity.filePath is the static path the app put into the camera intent, so the
        // returned file is exactly the one the app expects.
        answerCamera(main, 8, 8);
        return new File(MainActivity.filePath);
    }

    private static int submittedPhotos(String riverId) {
        // The file is opened read-only and queried directly, so the count does not depend on
        // PhotoRecordDBM's own queries.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(StroageUtil.getWorkFilePath() + "/PhotoRecord.db", null,
                SQLiteDatabase.OPEN_READONLY);
        // The cursor is closed by try-with-resources and the database by finally, even when the
        // query throws.
        try (Cursor c = db.rawQuery("select * from PhotoTable where isSubmitted=1 and riverId=?", new String[]{riverId})) {
            return c.getCount();
        } finally {
            db.close();
        }
    }

    @Test
    public void cameraPhotoIsUploadedOrQueuedOfflineAndAlbumPhotosAreCopiedAndQueued() throws Exception {
        // Registers MediaStoreProvider under the authority "media", so the album screen's media
        // queries resolve during the run.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        String id = registerAndLogIn("13800000002");
        MainActivity main = startMain(id);
        QSH river = new QSHDBM(app).getQSHbyGuid("330106002");
        // Both route points are the current location; clicking the tablet item opens the report
        // dialog for river 330106002.
        new PopupwindowView(main, river, Arrays.asList(MainActivity.ll, MainActivity.ll)).getPopuView()
                .findViewById(R.id.tablet).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.ed_supervisor, "李四");
        d.findViewById(R.id.takePhotoIv).performClick();
        // a camera that answers OK but saved no photo: the decoder finds none, nothing to keep, no crash
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The camera request is answered with RESULT_OK and an empty intent.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                MainActivity.RESULT_OK, new Intent());
        d.findViewById(R.id.takePhotoIv).performClick();
        File photo = answerCamera(main);
        File folder = new File(StroageUtil.getPhotoInfoPath(), "330106002");
        // Camera photos are stored in a folder named after the river id.
        assertEquals(folder, photo.getParentFile());
        // Drops the four characters of ".jpg"; the server and the queue know the photo by this
        // bare name.
        String name = photo.getName().substring(0, photo.getName().length() - 4);
        waitFor("photo uploaded", () -> get("index.php/record/getRiverImg?userId=" + id + "&riverId=330106002")
                .contains(name));
        waitFor("photo marked submitted", () -> submittedPhotos("330106002") == 1);
        // Taking the photo also saved the report with the supervisor typed before.
        assertEquals("李四", new RecordDBM(app).getOneRecord("330106002", id).getSupervisor());
        // The dialog stays open, so more photos can be added.
        assertTrue("the report stays open for more photos", d.isShowing());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network makes the app see no connection, so the next photo is
        // queued instead of uploaded.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        d.findViewById(R.id.takePhotoIv).performClick();
        File offline = answerCamera(main);
        // Runs queued main-looper work so the queued row is written before it is read.
        idle();
        PhotoRecordDBM photos = new PhotoRecordDBM(app);
        List<RiverPhoto> queued = photos.getUnsubPhotosByUserId(id);
        assertEquals(1, queued.size());
        assertEquals("330106002", queued.get(0).getRiverId());
        // Queue entries store the name without ".jpg".
        assertEquals(offline.getName(), queued.get(0).getPhotoName() + ".jpg");

        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Two images are placed in DCIM, one in the Camera subfolder and one with a .png name but
        // JPEG content; the grid shows both.
        jpeg(new File(dcim, "Camera/a.jpg"));
        jpeg(new File(dcim, "b.png"));
        ImageMultiSelectActivity album = Robolectric.buildActivity(ImageMultiSelectActivity.class,
                new Intent(app, ImageMultiSelectActivity.class).putExtra("id", "330106002")).setup().get();
        GridView grid = album.findViewById(R.id.gv_image_multi_select);
        assertEquals(2, grid.getAdapter().getCount());
        // getView with a null convertView builds a fresh item view, and clicking position 0 checks
        // its box.
        View first = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(first, 0, 0);
        assertTrue(((CheckBox) first.findViewById(R.id.cb_image_multi_select)).isChecked());
        album.findViewById(R.id.btn_image_multi_select_ok).performClick();
        assertEquals("已添加1张照片！", ShadowToast.getTextOfLatestToast());
        assertTrue(album.isFinishing());
        queued = photos.getUnsubPhotosByUserId(id);
        // Two queued photos: the offline camera shot and the album copy, read here as get(1).
        assertEquals(2, queued.size());
        // The selected album image is copied into the river's own folder under its queued name.
        assertTrue(new File(folder, queued.get(1).getPhotoName() + ".jpg").length() > 0);
    }

    @Test
    public void riverMenuOpensInformationReportPhotoRecordingNavigationAndPreview() throws Exception {
        // User id "-1" starts MainActivity logged out, so the report item first refuses.
        MainActivity main = startMain("-1");
        QSH river = new QSHDBM(app).getQSHbyGuid("330106002");
        // The second point becomes the navigation destination, checked below as 30.2 and 120.08.
        View menu = new PopupwindowView(main, river, Arrays.asList(MainActivity.ll, new LatLng(30.2, 120.08)))
                .getPopuView();
        ShadowActivity shadow = shadowOf(main);
        menu.findViewById(R.id.river_information).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof InformationDialog && info.isShowing());
        assertEquals("龙泓涧", text(info, R.id.tv_riverName));
        assertEquals("未验收", text(info, R.id.tv_acceptance));

        menu.findViewById(R.id.tablet).performClick();
        // Logged out, the report item shows a custom toast with its own view and opens no dialog,
        // so the latest dialog is still the information one.
        assertNotNull("logged out: the custom toast", ShadowToast.getLatestToast().getView());
        assertTrue(ShadowDialog.getLatestDialog() == info);
        loggedInAs("9", "13800000009");
        menu.findViewById(R.id.tablet).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TabletDialog);
        // Opening the report dialog stores the river's id in the static riverId.
        assertEquals("330106002", MainActivity.riverId);

        menu.findViewById(R.id.takephoto).performClick();
        PopupWindow photo = shadowOf(app).getLatestPopupWindow();
        assertTrue(photo.isShowing());
        // Choosing the album closes the photo popup and starts ImageMultiSelectActivity with the
        // river id as extra "id".
        photo.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        assertFalse(photo.isShowing());
        Intent album = shadow.getNextStartedActivity();
        assertEquals(ImageMultiSelectActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("330106002", album.getStringExtra("id"));
        menu.findViewById(R.id.takephoto).performClick();
        // Cancel closes the popup without starting any activity.
        photo.getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
        assertFalse(photo.isShowing());
        assertEquals(null, shadow.getNextStartedActivity());

        menu.findViewById(R.id.lin_record).performClick();
        assertEquals(RecorderActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.lin_navigate).performClick();
        Intent nav = shadow.getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), nav.getComponent().getClassName());
        // The start is the current location labelled as shown; the end is the river's name and the
        // second route point.
        assertEquals("我的位置", nav.getSerializableExtra("startaddress"));
        assertEquals(MainActivity.ll.latitude, nav.getSerializableExtra("startlat"));
        assertEquals("龙泓涧", nav.getSerializableExtra("endaddress"));
        assertEquals(30.2, nav.getSerializableExtra("endlat"));
        assertEquals(120.08, nav.getSerializableExtra("endlng"));
        menu.findViewById(R.id.lin_preview).performClick();
        Intent preview = shadow.getNextStartedActivity();
        assertEquals(RecordPreviewActivity.class.getName(), preview.getComponent().getClassName());

        // One picture under the river folder and one recording under the folder named by the
        // static recordID. The recording is JPEG bytes because only its listing, playing and
        // deletion are checked.
        File picture = new File(StroageUtil.getPhotoInfoPath(), "330106002/p.jpg");
        jpeg(picture);
        File recording = new File(StroageUtil.getRecorderInfoPath(), MainActivity.recordID + "/20240101120000");
        jpeg(recording);
        FragmentActivity screen = Robolectric.buildActivity(RecordPreviewActivity.class, preview).setup().get();
        idle();
        // The preview screen's fragments are found by their tags "pictureFragment" and
        // "recordFragment".
        GridView pictures = screen.getSupportFragmentManager().findFragmentByTag("pictureFragment").getView()
                .findViewById(R.id.gridview);
        assertEquals(1, pictures.getAdapter().getCount());
        pictures.performItemClick(null, 0, 0);
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("file://" + picture.getPath(),
                gallery.getStringArrayExtra("com.nostra13.example.universalimageloader.IMAGES")[0]);

        // The rbRec button switches the preview to the recordings fragment.
        screen.findViewById(R.id.rbRec).performClick();
        idle();
        Fragment records = screen.getSupportFragmentManager().findFragmentByTag("recordFragment");
        GridView grid = records.getView().findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        // ShadowMediaPlayer plays only data sources it has media info for; MediaInfo(1000, 0)
        // gives a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + recording.getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        grid.performItemClick(null, 0, 0);
        // Reads the fragment's private mediaPlayer field by reflection, so renaming that field
        // breaks this check.
        Field player = records.getClass().getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(records)).isPlaying());
        // A long click asks for confirmation; the file stays until the positive button is pressed,
        // then it is deleted and the grid empties.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertTrue(recording.exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(recording.exists());
        assertEquals(0, grid.getAdapter().getCount());
    }

    private static Record report(String oid, String userId, String title, Date date) {
        Record r = new Record();
        r.setOID(oid);
        r.setUserId(userId);
        r.setTitle(title);
        r.setContent("");
        r.setEvalGrade("");
        r.setRecordDate(date);
        return r;
    }

    @Test
    public void reportStoreUpsertsPerRiverAndUserListsUnsentAndKeepsTheTime() throws Exception {
        RecordDBM db = new RecordDBM(app);
        // The time has whole seconds and no milliseconds, so the equality check below requires the
        // store to keep the time to the second.
        Date when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-02 13:14:15");
        // A new row returns a positive result, while saving again for the same river and user
        // updates in place and returns 1.
        assertTrue(db.insertOneLine(report("330106001", "1", "初报", when)) > 0);
        assertEquals("an existing row is updated", 1, db.insertOneLine(report("330106001", "1", "复报", when)));
        // The same river for a different user is a separate row.
        db.insertOneLine(report("330106001", "2", "他人", when));
        // Only user 1's river ids are listed, once each despite the update.
        assertEquals(Arrays.asList("330106001"), db.getRiverIdsByUserId("1"));
        assertEquals("复报", db.getOneRecord("330106001", "1").getTitle());
        assertEquals("他人", db.getOneRecord("330106001", "2").getTitle());
        List<Record> unsent = db.GetOneListData("1");
        assertEquals(1, unsent.size());
        assertEquals(when, unsent.get(0).getRecordDate());

        // Marks only user 1's report synced; user 2's row for the same river stays unsent.
        db.updateOneRecord("330106001", "1");
        assertTrue(db.GetOneListData("1").isEmpty());
        assertEquals(1, db.GetOneListData("2").size());
        // Saving an edited report makes it unsent again, with the new title.
        db.insertOneLine(report("330106001", "1", "再报", when));
        assertEquals("an edited report is unsent again", "再报", db.GetOneListData("1").get(0).getTitle());
    }

    private static RiverPhoto photo(String userId, String name, boolean submitted) {
        RiverPhoto p = new RiverPhoto();
        p.setUserId(userId);
        p.setRiverId("330106001");
        p.setPhotoName(name);
        p.setSubmitted(submitted);
        return p;
    }

    @Test
    public void photoStoreMarksUploadsOnceAndListsUnsentPerUser() throws Exception {
        PhotoRecordDBM db = new PhotoRecordDBM(app);
        // Photo rows are keyed by user and name, so user 1's "a" and user 2's "a" are distinct.
        db.insertOrUpdatePhoto(photo("1", "a", false));
        db.insertOrUpdatePhoto(photo("2", "a", false));
        db.insertOrUpdatePhoto(photo("1", "b", true));
        List<RiverPhoto> unsent = db.getUnsubPhotosByUserId("1");
        assertEquals(1, unsent.size());
        assertEquals("a", unsent.get(0).getPhotoName());
        // Marking the same photo submitted twice must neither duplicate it nor fail.
        db.insertOrUpdatePhoto(photo("1", "a", true));
        db.insertOrUpdatePhoto(photo("1", "a", true));
        assertTrue(db.getUnsubPhotosByUserId("1").isEmpty());
        // River 330106001 has exactly two submitted rows, user 1's "a" and "b", so the repeated
        // upsert added no row.
        assertEquals("no duplicate rows", 2, submittedPhotos("330106001"));
        assertEquals(1, db.getUnsubPhotosByUserId("2").size());
        // updateSubmitted with flag 1 marks user 2's "a" as uploaded.
        db.updateSubmitted(photo("2", "a", false), 1);
        assertTrue(db.getUnsubPhotosByUserId("2").isEmpty());
    }

    /**
     * Counts the OnRecordDBSaved events heard through onReply.
     */
    private int replies;

    public void onReply(TestEvent event) {
        if ("OnRecordDBSaved".equals(event.get_string())) replies++;
    }

    private static void reply(String text) {
        Bundle b = new Bundle();
        b.putString("result", text);
        // Stands in for the server's answer to a report save.
        EventBus.getDefault().post(new TestEvent("OnRecordDBSaved", b));
    }

    @Test
    public void reportIsMarkedSyncedOnlyOnASuccessReply() throws Exception {
        loggedInAs("3", "13800000003");
        MainActivity main = startMain("3");
        EventBus.getDefault().register(this, "onReply");
        // With the server stopped, the save gets exactly one reply, a failure, and the report
        // stays unsent.
        server.stop();
        QSH river = new QSHDBM(app).getQSHbyGuid("330106001");
        new PopupwindowView(main, river, Arrays.asList(MainActivity.ll, MainActivity.ll)).getPopuView()
                .findViewById(R.id.tablet).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.titleEditText, "沿山河漂浮垃圾");
        // Clearing the location before saving checks that a report can be saved with no location
        // reading yet.
        MainActivity.ll = null; // saved before any location fix
        d.findViewById(R.id.recordSaveBt).performClick();
        // Waiting for the single reply means that reply has already been handled before the manual
        // ones below are posted.
        waitFor("no reply from the server", () -> replies == 1);
        RecordDBM db = new RecordDBM(app);
        assertEquals(1, db.GetOneListData("3").size());
        // A fail reply, an HTML error page and a success for another river's OID all leave this
        // report unsent.
        reply("{\"result\":\"fail\"}");
        reply("<html>500</html>");
        reply("{\"result\":\"success\",\"OID\":\"330106002\"}");
        assertEquals("another report's reply", 1, db.GetOneListData("3").size());
        // The reply is wrapped in callback( ) with backslash-escaped quotes, and it still counts
        // as a success naming 330106001, so the report becomes synced.
        reply("callback({\\\"result\\\":\\\"success\\\",\\\"OID\\\":\\\"330106001\\\"})");
        assertTrue(db.GetOneListData("3").isEmpty());
    }
}
