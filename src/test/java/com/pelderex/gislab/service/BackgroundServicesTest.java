/*
 * Runs SSOService, CheckUnSyncService and CheckUnSyncPhotoService under Robolectric against the
 * test server while a user is logged in. The first case registers an account bound to this device
 * and stores one unsent report plus one unsent photo with its JPEG. It starts the three services
 * and waits until both queues empty and the server lists the photo. It then logs the same account
 * in from another device id and expects the device check to log the user out with a toast. The
 * second case posts OnCheckUnSyncRecord and OnCheckDeviceID replies by hand to check which replies
 * mark a report synced and that destroyed services stop listening. It also calls UploadImageThread
 * directly, including with the server stopped. The class itself subscribes to EventBus through
 * onCheckDeviceIDDone, which sets the shared deviceCheckDone flag.
 */
package com.pelderex.gislab.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.pelderex.gislab.AppTestSupport;
import com.pelderex.gislab.dao.DBManager.PhotoRecordDBM;
import com.pelderex.gislab.dao.DBManager.RecordDBM;
import com.pelderex.gislab.internet.UploadImageThread;
import com.pelderex.gislab.model.Record;
import com.pelderex.gislab.model.RiverPhoto;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.StroageUtil;
import com.pelderex.gislab.util.TestEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** While logged in, the one-device check, the unsent-report sync and the unsent-photo upload. */
public class BackgroundServicesTest extends AppTestSupport {
    /**
     * Set only by onCheckDeviceIDDone; it stays false while every device check still finds the
     * account on this device.
     */
    private boolean deviceCheckDone;

    public void onCheckDeviceIDDone(TestEvent event) {
        // The handler is shared by all TestEvents posted to this subscriber; only the one named
        // "onCheckDeviceIDDone" sets the flag.
        if ("onCheckDeviceIDDone".equals(event.get_string())) deviceCheckDone = true;
    }

    /** Like waitFor, for the services' longer cycles (15 s). */
    private static void waitUpTo(long ms, String what, Callable<Boolean> condition) throws Exception {
        // The deadline is fixed on entry, and each pass runs idle before checking, then sleeps 50
        // ms. For example, 30000 ms allows roughly 600 checks.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            if (condition.call()) return;
        }
        // Reached only when the deadline passes without the condition ever returning true.
        fail("timed out waiting for " + what);
    }

    private static File jpeg(String riverId, String name) throws Exception {
        // Photos live at <photo root>/<riverId>/<name>.jpg; the parent folder is created if
        // missing.
        File f = new File(StroageUtil.getPhotoInfoPath(), riverId + "/" + name + ".jpg");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A real 8×8 JPEG, so any decoding of the file succeeds.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private static Record report(String oid, String userId) {
        Record r = new Record();
        r.setOID(oid);
        r.setUserId(userId);
        r.setTitle("离线时的报告");
        r.setContent("");
        r.setEvalGrade("");
        r.setRecordDate(new Date());
        return r;
    }

    private static RiverPhoto photo(String userId, String riverId, String name) {
        RiverPhoto p = new RiverPhoto();
        p.setUserId(userId);
        p.setRiverId(riverId);
        p.setPhotoName(name);
        return p;
    }

    @Test
    public void unsentReportsAndPhotosAreSyncedAndALoginOnAnotherDeviceLogsOut() throws Exception {
        // Registering with this device's id means the device check first finds the account here.
        String json = "{\"nickName\":\"13800000015\",\"password\":\"123456\",\"deviceId\":\"" + GlobalVariable.deviceId + "\"}";
        // The backId field of the register reply is the new user id, used for every later query.
        String id = new JSONObject(get("index.php/user/register?userInfoStr=" + URLEncoder.encode(json, "UTF-8")))
                .getString("backId");
        loggedInAs(id, "13800000015");
        RecordDBM records = new RecordDBM(app);
        records.insertOneLine(report("330106003", id));
        PhotoRecordDBM photos = new PhotoRecordDBM(app);
        jpeg("330106003", "13800000015-20240502093000-30.1-120.1");
        photos.insertOnePhoto(photo(id, "330106003", "13800000015-20240502093000-30.1-120.1"));
        EventBus.getDefault().register(this, "onCheckDeviceIDDone");

        // Each service is created and sent one start command (flags 0, start id 1). The finally
        // block destroys all three.
        ServiceController<SSOService> sso = Robolectric.buildService(SSOService.class).create().startCommand(0, 1);
        ServiceController<CheckUnSyncService> reports = Robolectric.buildService(CheckUnSyncService.class).create()
                .startCommand(0, 1);
        ServiceController<CheckUnSyncPhotoService> uploads = Robolectric.buildService(CheckUnSyncPhotoService.class)
                .create().startCommand(0, 1);
        try {
            // The report and photo services run independently, so one wait covers both queues
            // emptying.
            waitUpTo(30000, "report and photo synced", () -> records.GetOneListData(id).isEmpty()
                    && photos.getUnsubPhotosByUserId(id).isEmpty());
            assertTrue(get("index.php/record/getRiverImg?userId=" + id + "&riverId=330106003")
                    .contains("13800000015-20240502093000-30.1-120.1"));
            assertEquals("离线时的报告", records.getOneRecord("330106003", id).getTitle());
            // Before any other login, the repeated device checks leave the user logged in and post
            // no done event.
            assertTrue("the device checks so far found the account here", GlobalVariable.isUserLogin());
            assertFalse(deviceCheckDone);

            get("index.php/user/login?name=13800000015&password=123456&deviceId=another-phone");
            // The login from "another-phone" is only seen on the next check cycle, hence the
            // 10-second wait.
            waitUpTo(10000, "logged out", () -> !GlobalVariable.isUserLogin());
            assertTrue(deviceCheckDone);
            assertEquals("该帐号已在其他设备登录！", ShadowToast.getTextOfLatestToast());
            // Logging out also clears the stored user id.
            assertNull(GlobalVariable.userInfo.getId());
        } finally {
            // Destroyed in finally so that no service keeps running or listening into the next
            // test.
            sso.destroy();
            reports.destroy();
            uploads.destroy();
        }
    }

    /**
     * Stands in for the server's answer to a report sync by posting an OnCheckUnSyncRecord event
     * whose result holds the given text.
     */
    private static void reply(String text) {
        Bundle b = new Bundle();
        b.putString("result", text);
        EventBus.getDefault().post(new TestEvent("OnCheckUnSyncRecord", b));
    }

    @Test
    public void onlySuccessRepliesMarkReportsSyncedAndPhotosUploaded() throws Exception {
        loggedInAs("4", "13800000004");
        RecordDBM records = new RecordDBM(app);
        records.insertOneLine(report("330106004", "4"));
        ServiceController<CheckUnSyncService> sync = Robolectric.buildService(CheckUnSyncService.class).create();
        try {
            // A null result, a fail reply and a non-JSON body must each leave the report unsent.
            reply(null);
            reply("{\"result\":\"fail\",\"OID\":\"330106004\"}");
            reply("服务器错误");
            assertEquals(1, records.GetOneListData("4").size());
            // A success reply with a leading byte-order mark and a trailing newline still marks
            // report 330106004 synced.
            reply("\uFEFF{\"result\":\"success\",\"OID\":\"330106004\"}\n");
            assertTrue(records.GetOneListData("4").isEmpty());
        } finally {
            sync.destroy();
        }
        // After destroy the sync service no longer handles replies, so this success leaves the new
        // row unsent.
        records.insertOneLine(report("330106005", "4"));
        reply("{\"result\":\"success\",\"OID\":\"330106005\"}");
        assertEquals("a stopped sync hears no replies", 1, records.GetOneListData("4").size());
        // An SSOService that is created and destroyed at once must ignore a later fail reply for
        // the device check.
        Robolectric.buildService(SSOService.class).create().destroy();
        Bundle fail = new Bundle();
        fail.putString("result", "{\"result\":\"fail\"}");
        EventBus.getDefault().post(new TestEvent("OnCheckDeviceID", fail));
        assertTrue("a stopped device check logs no one out", GlobalVariable.isUserLogin());

        String url = IP + "/qingsanhe/index.php/record/uploadRiverImg";
        String file = jpeg("330106004", "p").getPath();
        UploadImageThread upload = new UploadImageThread();
        // The upload name must carry user and river as userId_riverId_photo, for example
        // "4_330106004_p"; a bare "p" is refused.
        assertFalse("server refuses a name without user and river", upload.uploadImage(url, file, "p"));
        assertFalse("no such handler", upload.uploadImage(IP + "/qingsanhe/index.php/record/nothing", file, "4_330106004_p"));
        assertTrue(upload.uploadImage(url, file, "4_330106004_p"));
        // The server lists the photo under the part after the user and river prefix.
        assertTrue(get("index.php/record/getRiverImg?userId=4&riverId=330106004").contains("\"p\""));

        // With the server stopped, this upload cannot get an answer.
        server.stop();
        // Unlike the direct calls above, this path takes the app context and river id, and the
        // failed upload leaves photo "q" queued in PhotoRecordDBM.
        new UploadImageThread(app, url, file, "4_330106004_q").uploadImage("330106004", "q");
        PhotoRecordDBM photos = new PhotoRecordDBM(app);
        // The queuing happens asynchronously, so it is polled for.
        waitFor("photo queued when the server does not answer", () -> photos.getUnsubPhotosByUserId("4").size() == 1);
        assertEquals("q", photos.getUnsubPhotosByUserId("4").get(0).getPhotoName());
    }
}
