/*
 * Collects a user name and password, posts them with the device id as a URL-encoded form to the
 * server login endpoint on an InternetThread, and handles the reply when EventBus delivers a
 * TestEvent to OnServerResultChange. onInitial must run first, because it registers that handler
 * and builds the progress dialog that login and the handler use. A successful reply fills the
 * shared GlobalVariable.userInfo, writes login state to GlobalVariable.userData, fetches the
 * portrait if it is absent and finishes the activity. onDestroy unregisters from EventBus.
 */
package com.pelderex.gislab.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.pelderex.gislab.interfaces.ViewInject;
import com.pelderex.gislab.internet.DownloadFileThread;
import com.pelderex.gislab.internet.InternetThread;
import com.pelderex.gislab.util.DateTimeUtil;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.NetUtils;
import com.pelderex.gislab.util.StroageUtil;
import com.pelderex.gislab.util.TestEvent;
import com.pelderex.gislab.util.ToastUtil;
import com.pelderex.gislab.util.UrlEncode;
import com.pelderex.gislab.widget.CustomProgressDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.login_user_edit)
    private EditText mUser;
    @ViewInject(R.id.login_passwd_edit)
    private EditText mPassword;

    private EventBus eventBus;

    private InternetThread myTask;
    public int errorTime = 3;

    private CustomProgressDialog dialog;

    @ViewInject(R.id.switchSaveData)
    private Switch switchSaveData;

    @ViewInject(R.id.txtRegisterUser)
    private TextView txtRegisterUser;

    /**
     * Sends a request only when both fields are non-empty and NetUtils reports a connection;
     * otherwise it shows a toast and nothing is sent.
     */
    public void login(View v) {

        if (!mUser.getText().toString().equals("")
                && !mPassword.getText().toString().equals("")) {

            if (NetUtils.isConnected(this)) {

                try {

                    // A new task is built on each call; its second argument is the event string
                    // that OnServerResultChange checks, which routes the reply back here.
                    myTask = new InternetThread(this, "OnServerResultChange");

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name", mUser.getText().toString());
                    params.put("password", mPassword.getText().toString());
                    params.put("deviceId", GlobalVariable.deviceId);
                    // The three form fields are encoded in UTF-8 and passed to execute as the
                    // body, after the URL.
                    String body = UrlEncode.urlEncode("", params, "UTF-8");

                    myTask.execute(getString(R.string.ip) + "/qingsanhe/index.php/user/login", body);
                    // The dialog is shown after the task starts; every path through
                    // OnServerResultChange dismisses it.
                    dialog.show();

                } catch(Exception e){
                    Log.d("error", e.getMessage());
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showToast(this, "请检查网络连接是否正常！", Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
            }

        } else {
            Toast.makeText(getApplicationContext(), "用户名或密码不能为空！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 线程执行完之后的异步处理函数，不能去掉参数
     *
     * @param event
     */
    public void OnServerResultChange(TestEvent event) {

        // Other events on the shared bus may reach this method, so only the matching string is
        // handled.
        if (event.get_string().equals("OnServerResultChange")) {

            Log.d("clientTime", DateTimeUtil.getDateNowByFormat("yy-MM-dd HH:mm:ss"));

            String result = event.get_bundle().getString("result");
            try {
                // Keeps the text from the first '{' to the last '}', so a reply like
                // xx{"result":"success"} parses as the object; a reply with no brace makes
                // substring throw and falls to the catch below.
                JSONObject jsonObject = new JSONObject(result.substring(
                        result.indexOf("{"), result.lastIndexOf("}") + 1));

                // Any result value other than "success" is treated as a wrong name or password.
                if (jsonObject.get("result").equals("success")) {

                    JSONObject userObject = (JSONObject) jsonObject.get("user");

                    // The nick name reuses the "name" field, and the password comes from the text
                    // box, not from the reply.
                    GlobalVariable.userInfo.setId(userObject.getString("id"));
                    GlobalVariable.userInfo.setName(userObject.getString("name"));
                    GlobalVariable.userInfo.setNickName(userObject.getString("name"));
                    GlobalVariable.userInfo.setPassword(mPassword.getText().toString());
                    GlobalVariable.userInfo.setDeviceId(userObject.getString("level_10"));

                    // Each of these four fields may be JSON null and is then stored as null; a
                    // missing key makes get throw and ends in the catch.
                    if (userObject.get("level_9") == JSONObject.NULL) { //先记录单位
                        GlobalVariable.userInfo.setUnit(null);
                    } else {
                        GlobalVariable.userInfo.setUnit(userObject.getString("level_9"));
                    }
                    if (userObject.get("level_8") == JSONObject.NULL) { //先记录工种
                        GlobalVariable.userInfo.setJob(null);
                    } else {
                        GlobalVariable.userInfo.setJob(userObject.getString("level_8"));
                    }
                    if (userObject.get("level_7") == JSONObject.NULL) { //先记录性别
                        GlobalVariable.userInfo.setSex(null);
                    } else {
                        GlobalVariable.userInfo.setSex(userObject.getString("level_7"));
                    }
                    if (userObject.get("level_6") == JSONObject.NULL) { //先记录单位类型
                        GlobalVariable.userInfo.setUnitType(null);
                    } else {
                        GlobalVariable.userInfo.setUnitType(userObject.getString("level_6"));
                    }

                    // The switch decides whether the name, password and profile fields are
                    // persisted for the next launch.
                    if (switchSaveData.isChecked()) {
                        // 存储已登录信息
                        SharedPreferences.Editor editor = GlobalVariable.userData.edit();
                        editor.putBoolean("IS_LOGIN", true);
                        editor.putString("USER_NAME", mUser.getText().toString());
                        editor.putString("PASSWORD", mPassword.getText().toString());
                        editor.putString("id", GlobalVariable.userInfo.getId());
                        editor.putString("deviceId", GlobalVariable.deviceId);
                        editor.putString("sex", GlobalVariable.userInfo.getSex());
                        editor.putString("unit", GlobalVariable.userInfo.getUnit());
                        editor.putString("unitType", GlobalVariable.userInfo.getUnitType());
                        editor.putString("job", GlobalVariable.userInfo.getJob());
                        // commit writes synchronously, so the values are stored before the
                        // activity finishes.
                        editor.commit();
                    } else {
                        // Only the login flag and UnRemember are written here; name and password
                        // keys saved earlier stay as they were.
                        SharedPreferences.Editor editorUnRemember = GlobalVariable.userData.edit();
                        editorUnRemember.putBoolean("IS_LOGIN", true);
                        editorUnRemember.putBoolean("UnRemember", true);
                        editorUnRemember.commit();
                    }

                    /**
                     * 登录成功后立即下载头像图片
                     */
                    String sUrl = getString(R.string.ip) + "/qingsanhe/upload/user/" + GlobalVariable.userInfo.getId() + ".jpg";
                    String sImagePath = StroageUtil.getUserInfoPath() + "/portrait.JPEG";
                    File imageFile = new File(sImagePath);
                    // The portrait is downloaded only when no file exists at this path, so an
                    // existing local copy is never replaced.
                    if (!imageFile.exists()) {
                        DownloadFileThread dlFileThread = new DownloadFileThread(sUrl, sImagePath);
                        dlFileThread.downLoadImage();
                    }

                    // The dialog is dismissed before finish so it does not outlive the activity
                    // window.
                    dialog.dismiss();
                    finish();
                } else {
                    ToastUtil.showToast(this, "用户名不存在或者密码错误！", Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
                    dialog.dismiss();
                }
            } catch (Exception e) {
                // Any parse or missing-key failure ends here; the dialog is still dismissed so the
                // screen is not left blocked.
                Log.e("OnServerResultChange()", e.getMessage());
                ToastUtil.showToast(this, "请检查网络连接是否正常！", Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
                dialog.dismiss();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later server events from reaching a destroyed activity.
        eventBus.unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onInitial() {


        eventBus = EventBus.getDefault();
        // The method name given here must match the handler's name for replies to be delivered.
        eventBus.register(this, "OnServerResultChange");

        //定义对话框
        dialog = new CustomProgressDialog(this, "正在加载中", R.drawable.frame);
        // Touching outside cannot close the dialog, so only the result handling dismisses it.
        dialog.setCanceledOnTouchOutside(false);

        // ISCHECK is written by the switch listener below; when it is set, the saved name and
        // password are filled in.
        if (GlobalVariable.userData.getBoolean("ISCHECK", false)) {
            //设置默认是记录密码状态
            switchSaveData.setChecked(true);
            //设置用户名和密码
            mUser.setText(GlobalVariable.userData.getString("USER_NAME", ""));
            mPassword.setText(GlobalVariable.userData.getString("PASSWORD", ""));
        }
        // Each toggle writes ISCHECK at once; the setChecked call above runs before this listener
        // is attached, so it writes nothing.
        switchSaveData.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    GlobalVariable.userData.edit().putBoolean("ISCHECK", true).commit();
                } else {
                    GlobalVariable.userData.edit().putBoolean("ISCHECK", false).commit();
                }
            }
        });

        /**
         * 跳转至注册页面
         */
        txtRegisterUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
                startActivity(intent);
                // Finishing here means going back from the register screen does not return to this
                // login screen.
                finish();
            }
        });
    }


}
