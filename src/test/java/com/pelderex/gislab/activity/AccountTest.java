/*
 * Runs the account screens end to end against the server the shared support starts. It covers
 * registering, logging in with and without remembering, editing user information, choosing and
 * cropping a portrait from the gallery or camera, the about screen and logging out. Screens are
 * chained by taking the intent each screen started and building the next activity from it, so
 * every step follows the app's own navigation. Input checks, server refusals, a stopped server and
 * a local HTTP server on the address the app calls cover the error messages and what goes into
 * request URIs.
 */
package com.pelderex.gislab.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelderex.gislab.AppTestSupport;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.StroageUtil;
import com.sun.net.httpserver.HttpServer;

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Register, log in, user centre, user information edits, about screen, log out. */
public class AccountTest extends AppTestSupport {
    /**
     * Eleven digits, the length registration demands; the ten-digit case below is refused.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void registerLoginEditSentToServerAboutAndLogOut() throws Exception {
        // Gives the main screen a saved work area under the same key the map tests use for 西湖区.
        GlobalVariable.workArea.edit().putString("workArea_user-1", "330106").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_user_infocenter).performClick();
        // Takes the intent the click just fired, so a click that started some other screen fails
        // the class check inside start.
        ActivityController<UserCenterActivity> center = start(main, UserCenterActivity.class);
        View loginButton = center.get().findViewById(R.id.btn_user_center_login);
        assertEquals(View.VISIBLE, loginButton.getVisibility());
        loginButton.performClick();
        LoginActivity login = start(center.get(), LoginActivity.class).get();
        login.findViewById(R.id.txtRegisterUser).performClick();
        RegisterActivity register = start(login, RegisterActivity.class).get();
        register(register, PHONE, "pw123", "pw123");
        // A successful registration finishes the screen and logs the new user in; this first
        // account comes back with id 1, which also names its portrait upload.
        waitFor("registered", register::isFinishing);
        assertTrue(GlobalVariable.isUserLogin());
        assertEquals("1", GlobalVariable.userData.getString("id", null));

        // Log in with "remember me" (what registering stored is dropped first, so what follows is the login's).
        GlobalVariable.userData.edit().clear().commit();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Turning this switch on makes the login store the name and password, and the next login
        // screen is checked to show them prefilled.
        login.findViewById(R.id.switchSaveData).performClick();
        login(login, PHONE, "pw123");
        waitFor("logged in", login::isFinishing);
        assertEquals(PHONE, GlobalVariable.userData.getString("USER_NAME", null));
        assertEquals("pw123", GlobalVariable.userData.getString("PASSWORD", null));
        assertEquals("1", GlobalVariable.userData.getString("id", null));
        assertTrue(GlobalVariable.isUserLogin());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(PHONE, ((EditText) again.findViewById(R.id.login_user_edit)).getText().toString());
        assertEquals("pw123", ((EditText) again.findViewById(R.id.login_passwd_edit)).getText().toString());

        // The centre screen's login button hides only after this pause and resume, so it picks up
        // the new login state then.
        center.pause().resume();
        assertEquals(View.GONE, loginButton.getVisibility());
        assertEquals("当前用户：" + PHONE, text(center.get(), R.id.txt_user_center_name));

        center.get().findViewById(R.id.btn_user_center_info).performClick();
        ActivityController<UserInfoActivity> info = start(center.get(), UserInfoActivity.class);
        info.get().findViewById(R.id.layout_unit).performClick();
        ActivityController<UserInfoEditActivity> edit = start(info.get(), UserInfoEditActivity.class);
        assertEquals("单位", text(edit.get(), R.id.txt_edit_title));
        ((EditText) edit.get().findViewById(R.id.edittxt_common)).setText("河道办");
        edit.get().findViewById(R.id.btn_edit_save).performClick();
        assertTrue(edit.get().isFinishing());
        // Logging in directly on the server returns the stored user record, where the edited unit
        // appears under level_9.
        String loginReply = "index.php/user/login?name=" + PHONE + "&password=pw123&deviceId=" + GlobalVariable.deviceId;
        waitFor("unit stored on the server", () -> get(loginReply).contains("\"level_9\":\"河道办\""));
        // Resuming again reloads the info screen so it shows the new unit.
        info.pause().resume();
        assertEquals("河道办", text(info.get(), R.id.unit));

        center.get().findViewById(R.id.btn_user_center_about).performClick();
        AboutUsActivity about = start(center.get(), AboutUsActivity.class).get();
        assertEquals("当前版本：1.0", text(about, R.id.tempVersion));

        // Logging out updates the same centre screen at once; the login button comes back without
        // a resume.
        center.get().findViewById(R.id.btn_user_center_logout).performClick();
        assertFalse(GlobalVariable.isUserLogin());
        assertEquals(View.VISIBLE, loginButton.getVisibility());
        assertEquals("已退出登录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPortraitIsCroppedUploadedAndFetchedOnLogin() throws Exception {
        // A 300×200 JPEG in the public pictures folder, so the image picker can list it.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "p.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ImageView preview = register.findViewById(R.id.portrait_preview);
        Drawable icon = preview.getDrawable();
        preview.performClick();
        // Clicking the portrait opens a popup window; its photo item starts the image picker.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        ImageSelectActivity select = start(register, ImageSelectActivity.class).get();
        GridView grid = select.findViewById(R.id.gv_image_select);
        // The grid is clicked by position, which is the picture's index in the device picture
        // list.
        int position = ImageSelectActivity.listDevicePictures().indexOf(picture.getPath());
        grid.performItemClick(null, position, position);
        ActivityController<ClipPictureActivity> clip = start(select, ClipPictureActivity.class);
        assertEquals(picture.getPath(), clip.getIntent().getStringExtra("imagePath"));
        clip.get().findViewById(R.id.btn_clip_picture_ok).performClick();
        // The cropped result replaces the placeholder later, so this polls until the drawable is a
        // different object.
        waitFor("cropped portrait shown", () -> preview.getDrawable() != icon);

        register(register, PHONE, "pw", "pw");
        File uploaded = new File(temp.getRoot(), "webapi/upload/user/1.jpg");
        waitFor("portrait uploaded", () -> uploaded.length() > 0);
        Bitmap square = BitmapFactory.decodeFile(uploaded.getPath());
        // The crop is a square with the shorter side: 300×200 becomes 200×200.
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());

        // As on another device: no local portrait, so logging in fetches it from the server.
        File local = new File(StroageUtil.getUserInfoPath(), "portrait.JPEG");
        // Deleting the local copy forces the next login to download the portrait, whose bytes must
        // then equal the uploaded file.
        assertTrue(local.delete());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(login, PHONE, "pw");
        waitFor("logged in", login::isFinishing);
        assertArrayEquals(Files.readAllBytes(uploaded.toPath()), Files.readAllBytes(local.toPath()));
        // The remember switch stays off in this flow, so the login stores UnRemember as true.
        assertTrue(GlobalVariable.userData.getBoolean("UnRemember", false));
    }

    @Test
    public void cameraPortraitOnRegisterAndOnUserInfoIsCroppedAndUploaded() throws Exception {
        // Registers a media content provider so the camera request has a place to put the shot.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ActivityController<RegisterActivity> registerScreen = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity register = registerScreen.get();
        ImageView preview = register.findViewById(R.id.portrait_preview);
        Drawable icon = preview.getDrawable();
        preview.performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        // The camera is answered with a 120×80 shot; cropping to the shorter side gives the width
        // of 80 checked after the upload.
        answerCamera(register, 120, 80);
        ActivityController<ClipPictureActivity> clip = start(register, ClipPictureActivity.class);
        clip.get().findViewById(R.id.btn_clip_picture_ok).performClick();
        waitFor("cropped portrait shown", () -> preview.getDrawable() != icon);
        register(register, PHONE, "pw", "pw");
        File uploaded = new File(temp.getRoot(), "webapi/upload/user/1.jpg");
        waitFor("portrait uploaded after registering", () -> uploaded.length() > 0);
        assertEquals(80, BitmapFactory.decodeFile(uploaded.getPath()).getWidth());
        waitFor("registered", register::isFinishing);
        registerScreen.pause().stop().destroy();

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.layout_picture).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        // Answers the pending camera request as cancelled, with no data.
        shadowOf(info).receiveResult(shadowOf(info).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The most recent started intent is still the camera request, so the cancelled shot
        // started no crop screen.
        assertEquals("no crop after a cancelled shot", MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(info).peekNextStartedActivity().getAction());
        answerCamera(info, 60, 90);
        start(info, ClipPictureActivity.class).get().findViewById(R.id.btn_clip_picture_ok).performClick();
        // The second shot is 60×90 and crops to width 60, which tells the new upload apart from
        // the earlier width-80 file at the same path.
        waitFor("new portrait uploaded", () -> {
            Bitmap portrait = BitmapFactory.decodeFile(uploaded.getPath());
            return portrait != null && portrait.getWidth() == 60;
        });
    }

    @Test
    public void inputMistakesGetTheirMessages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty password is refused with a message before any request.
        login(login, PHONE, "");
        assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row holds phone, password, confirmation and the expected message: empty phone, ten
        // digits, mismatched passwords, empty password.
        String[][] cases = {{"", "a", "a", "手机号码不能为空，请重新输入！"},
                {"1380000000", "a", "a", "手机号码必须为11位，请重新输入！"},
                {PHONE, "a", "b", "两次输入的密码不相同，请重新输入！"},
                {PHONE, "", "", "密码设置不能为空，请重新输入！"}};
        for (String[] c : cases) {
            register(register, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(register.isFinishing() || login.isFinishing());

        // DATA 5 opens the editor on the unit field; saving it empty is refused, the screen stays
        // open and the unit stays null.
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class,
                new Intent().putExtra("DATA", 5)).setup().get();
        edit.findViewById(R.id.btn_edit_save).performClick();
        assertEquals("单位不能为空，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertNull(GlobalVariable.userInfo.getUnit());
    }

    @Test
    public void registerRepliesUserExistedFailureAndNoReply() throws Exception {
        // Creates the account on the server first, so registering the same phone hits the
        // existing-user reply.
        account(PHONE, "pw");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register(register, PHONE, "pw", "pw");
        toast("用户注册失败,当前用户名已存在！");
        // With the server stopped, a registration attempt gets the connection-failure message.
        server.stop();
        register(register, "13900000002", "pw", "pw");
        toast("连接服务器失败，请检查网络！");
        List<String> requests = new ArrayList<>();
        // This local server on the address and port the app calls records every request URI; the
        // first reply is a JSON failure and every later reply is plain text.
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        fake.createContext("/", ex -> {
            requests.add(ex.getRequestURI().toString());
            byte[] body = (requests.size() == 1 ? "{\"result\":\"fail\"}" : "Server error").getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        fake.start();
        try {
            register(register, "13900000003", "pw9", "pw9");
            // The JSON failure and the non-JSON reply both give the same generic failure; the
            // reset makes the next check wait for a new toast.
            toast("用户注册失败！");
            ShadowToast.reset();
            register(register, "13900000003", "pw9", "pw9");
            toast("用户注册失败！");
            // This login also gets the plain-text reply, so nobody is logged in, as the last
            // assertion checks.
            login(Robolectric.buildActivity(LoginActivity.class).setup().get(), PHONE, "pw9");
            // DATA 8 opens the editor on the password, whose field masks its input.
            UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class,
                    new Intent().putExtra("DATA", 8)).setup().get();
            EditText password = edit.findViewById(R.id.edittxt_common);
            assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
            password.setText("pw9");
            edit.findViewById(R.id.btn_edit_save).performClick();
            // Two registrations, one login and one password update make four requests.
            waitFor("register, login and update sent", () -> requests.size() == 4);
        } finally {
            fake.stop(0);
        }
        // All four requests carry pw9, yet none of the recorded URIs may contain it.
        assertFalse("no password in a URL: " + requests, requests.toString().contains("pw9"));
        assertFalse(register.isFinishing());
        assertFalse(GlobalVariable.isUserLogin());
    }

    @Test
    public void loginRepliesWrongPasswordAndNoReply() throws Exception {
        account(PHONE, "pw");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A wrong password gets its own message and the screen stays open.
        login(login, PHONE, "wrong");
        toast("用户名不存在或者密码错误！");
        server.stop();
        login(login, PHONE, "pw");
        toast("请检查网络连接是否正常！");
        assertFalse(login.isFinishing());
        assertFalse(GlobalVariable.isUserLogin());
    }

    /** Opens the screen the given one has just started, with the intent it started it with. */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        // getNextStartedActivity consumes the intent, so each started screen can be taken only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static void register(RegisterActivity a, String phone, String password, String confirm) {
        ((EditText) a.findViewById(R.id.edit_nameinput)).setText(phone);
        ((EditText) a.findViewById(R.id.edit_passwordinput)).setText(password);
        ((EditText) a.findViewById(R.id.edit_passwordconfirm)).setText(confirm);
        click(a, "注册");
    }

    private static void login(LoginActivity a, String name, String password) {
        ((EditText) a.findViewById(R.id.login_user_edit)).setText(name);
        ((EditText) a.findViewById(R.id.login_passwd_edit)).setText(password);
        click(a, "登录");
    }

    /** Clicks the view whose text is exactly the given one (the buttons bound by android:onClick). */
    private static void click(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText also returns views whose text only contains the label, ignoring case,
        // so the exact comparison below picks the right view; each match is cast to TextView.
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (label.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        fail("no view " + label);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void toast(String message) throws Exception {
        // The toast comes after background work, so this waits until the latest toast equals the
        // message.
        waitFor("toast " + message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An account made on the server beforehand. */
    private static void account(String phone, String password) throws Exception {
        // Builds the user JSON by hand and registers through the server URL directly, without
        // using the app screens; the reply must contain success.
        String user = "{\"nickName\":\"" + phone + "\",\"password\":\"" + password + "\"}";
        assertTrue(get("index.php/user/register?userInfoStr=" + URLEncoder.encode(user, "UTF-8")).contains("success"));
    }
}
