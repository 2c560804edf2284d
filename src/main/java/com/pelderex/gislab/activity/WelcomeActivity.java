/*
 * Startup screen that restores a saved login into GlobalVariable.userInfo and checks storage,
 * location and camera permissions. It then copies the bundled database files from assets into the
 * work directory and opens MainActivity after three seconds. The copy and delayed launch run
 * straight from onInitial when all three permissions are already held. Otherwise they run from
 * onRequestPermissionsResult once storage permission is granted after the prompt; if storage is
 * refused, a toast is shown and the activity finishes. onDestroy cancels the pending timer, so
 * leaving before the delay ends stops the launch.
 */
package com.pelderex.gislab.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.widget.Toast;

import com.pelderex.gislab.util.ActivityHelper;
import com.pelderex.gislab.util.AssetHelper;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.StroageUtil;
import com.pelderex.gislab.util.ToastUtil;
import com.pelderex.gislab.widget.CustomProgressDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {
    private EventBus eventBus;
    private final int UPDATA_NONEED = 0;//不需要更新
    private final int UPDATA_CLIENT = 1;//更新
    private final int GET_UNDATAINFO_ERROR = 2;//服务器解析错误
    private final int DOWN_ERROR = 4;//下载新版本失败
    private final int OPEN_APK = 5;//打开APK文件
    private final int LOGIN_RETURN = 6;//登录返回
    //数据库版本号
    public SharedPreferences dataBaseVersion;
    //声明当前版本号字符串对象
    private String localVersion;
    private CustomProgressDialog dialog;
    /**
     * Holds the delayed launch so onDestroy can cancel it. It stays null until
     * downLoadDBFromAssets has run.
     */
    private Timer timer;
    private void goHome() {
        Intent i = new Intent(WelcomeActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void onInitial() {

        // Permissions are checked first. When the prompt is shown, the copy is deferred to
        // onRequestPermissionsResult, while the login restore below runs either way.
        verifyPermissions(this);
        // Restores the saved session only when IS_LOGIN is true. A missing stored id becomes "-1".
        if(GlobalVariable.userData.getBoolean("IS_LOGIN", false)) {
            GlobalVariable.userInfo.setId(GlobalVariable.userData.getString("id", "-1"));
            GlobalVariable.userInfo.setName(GlobalVariable.userData.getString("USER_NAME", ""));
            GlobalVariable.userInfo.setPassword(GlobalVariable.userData.getString("PASSWORD", ""));
        }
    }

    /**
     * Copies each of six database files from assets into StroageUtil.getWorkFilePath(), but only
     * when the file is not already there, so existing copies are never overwritten. A failed copy
     * shows an alert with the exception text, and the method moves on to the next file. For
     * example, if only section.db exists, the other five are copied. The copies run synchronously
     * on the calling thread, so the three-second delay starts only after all of them finish.
     */
    protected void downLoadDBFromAssets() {
        String dbfile = StroageUtil.getWorkFilePath() + "/QingSanHe.db";
        File file = new File(dbfile);
        if (!file.exists()) {
            try {
                AssetHelper.CopyAsset(WelcomeActivity.this, StroageUtil.getWorkFilePath(),"QingSanHe.db");
            } catch (IOException ex) {
                ActivityHelper.showAlert(WelcomeActivity.this, ex.toString());
            }
        }

        dbfile = StroageUtil.getWorkFilePath() + "/section.db";
        file = new File(dbfile);
        if (!file.exists()) {
            try {
                AssetHelper.CopyAsset(WelcomeActivity.this, StroageUtil.getWorkFilePath(),"section.db");
            } catch (IOException ex) {
                ActivityHelper.showAlert(WelcomeActivity.this, ex.toString());
            }
        }

        dbfile = StroageUtil.getWorkFilePath() + "/badriver2016.db";
        file = new File(dbfile);
        if (!file.exists()) {
            try {
                AssetHelper.CopyAsset(WelcomeActivity.this, StroageUtil.getWorkFilePath(),"badriver2016.db");
            } catch (IOException ex) {
                ActivityHelper.showAlert(WelcomeActivity.this, ex.toString());
            }
        }
        dbfile = StroageUtil.getWorkFilePath() + "/AdminArea.db";
        file = new File(dbfile);
        if (!file.exists()) {
            try {
                AssetHelper.CopyAsset(WelcomeActivity.this, StroageUtil.getWorkFilePath(),"AdminArea.db");
            } catch (IOException ex) {
                ActivityHelper.showAlert(WelcomeActivity.this, ex.toString());
            }
        }
        dbfile = StroageUtil.getWorkFilePath() + "/PhotoRecord.db";
        file = new File(dbfile);
        if (!file.exists()) {
            try {
                AssetHelper.CopyAsset(WelcomeActivity.this, StroageUtil.getWorkFilePath(),"PhotoRecord.db");
            } catch (IOException ex) {
                ActivityHelper.showAlert(WelcomeActivity.this, ex.toString());
            }
        }

        dbfile = StroageUtil.getWorkFilePath() + "/SearchHistory.db";
        file = new File(dbfile);
        if (!file.exists()) {
            try {
                AssetHelper.CopyAsset(WelcomeActivity.this, StroageUtil.getWorkFilePath(),"SearchHistory.db");
            } catch (IOException ex) {
                ActivityHelper.showAlert(WelcomeActivity.this, ex.toString());
            }
        }
        // The TimerTask runs on the timer's own background thread. After 3000 ms it starts
        // MainActivity and finishes this screen.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer stays null when the copy never ran, for example while the permission prompt is
        // open or after storage was refused.
        if (timer != null) {
            timer.cancel();
        }
    }


    // Runtime permissions
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Every permission in this list is requested in the single prompt issued by verifyPermissions,
     * under request code REQUEST_PERMISSIONS.
     */
    private static String[] PERMISSIONS = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.CAMERA
    };
    /**
     * Checks if the app has the storage, location and camera permissions.
     *
     * If it has them the databases are copied from the assets, otherwise the user will be prompted to grant permissions
     */
    private void verifyPermissions(Activity activity) {
        // Check if we have storage, location and camera permissions
        int permission_storage = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission_location = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int permission_camera = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
        // All three checked permissions must be granted to copy at once. If any one is missing,
        // the prompt is shown for the whole list.
        if (permission_storage == PackageManager.PERMISSION_GRANTED &&
                permission_location == PackageManager.PERMISSION_GRANTED &&
                permission_camera == PackageManager.PERMISSION_GRANTED) {
            downLoadDBFromAssets();
        } else {

            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS,
                    REQUEST_PERMISSIONS
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grantResults are not consulted; only the current storage permission
        // decides. If location or camera was refused but storage was granted, the copy and launch
        // still go ahead.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downLoadDBFromAssets();
        } else {
            // In line with the toast's message, the screen finishes without copying anything when
            // storage permission is missing.
            ToastUtil.showToast(this, "未获得存储权限，河道督查应用无法正常运行！", Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
            finish();
        }
    }
}
