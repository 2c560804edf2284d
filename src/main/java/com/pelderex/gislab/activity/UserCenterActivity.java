/*
 * Switches between a login button and a logged-in panel based on GlobalVariable, and routes every
 * button through one click handler by view id. The state is redrawn in onResume, not onInitial, so
 * it is current again when coming back from LoginActivity. logout clears the shared login data,
 * stops the three background services and redraws at once.
 */
package com.pelderex.gislab.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelderex.gislab.interfaces.ViewInject;
import com.pelderex.gislab.model.UserInfo;
import com.pelderex.gislab.service.CheckUnSyncPhotoService;
import com.pelderex.gislab.service.CheckUnSyncService;
import com.pelderex.gislab.service.SSOService;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.TestEvent;

import de.greenrobot.event.EventBus;

/**
 * 个人中心：未登录时进入登录，已登录时显示用户名、个人信息、我的点位问题和退出登录；
 * 关于我们总是可用。每次回到本页面（如登录后）重新显示登录状态。
 */
public class UserCenterActivity extends BaseActivity {

    @ViewInject(R.id.btn_user_center_login)
    private Button btnLogin;
    @ViewInject(R.id.layout_user_center_logged)
    private LinearLayout layoutLogged;
    @ViewInject(R.id.txt_user_center_name)
    private TextView txtName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_center;
    }

    @Override
    public void onInitial() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        showState();
    }

    private void showState() {
        boolean isLogin = GlobalVariable.isUserLogin();
        btnLogin.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        layoutLogged.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        // The name is set whether or not the user is logged in; after logout userInfo is a fresh
        // UserInfo and the panel that shows it is hidden.
        txtName.setText("当前用户：" + GlobalVariable.userInfo.getName());
    }

    public void userCenterClick(View v) {
        switch (v.getId()) {
            case R.id.btn_user_center_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btn_user_center_info:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case R.id.btn_user_center_problem:
                startActivity(new Intent(this, PointProblemActivity.class));
                break;
            case R.id.btn_user_center_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.btn_user_center_logout:
                logout();
                break;
            // Any id not listed above closes the screen.
            default:
                finish();
                break;
        }
    }

    /** 与 SSOService 强制下线相同：清空用户信息、IS_LOGIN 置 false，并停止登录后的后台服务 */
    private void logout() {
        GlobalVariable.userInfo = new UserInfo();
        GlobalVariable.userData.edit().putBoolean("IS_LOGIN", false).commit();
        stopService(new Intent(this, SSOService.class));
        stopService(new Intent(this, CheckUnSyncService.class));
        stopService(new Intent(this, CheckUnSyncPhotoService.class));
        EventBus.getDefault().post(new TestEvent("onCheckDeviceIDDone"));
        Toast.makeText(this, "已退出登录！", Toast.LENGTH_SHORT).show();
        // onResume does not run while this screen stays in front, so the buttons are redrawn here.
        showState();
    }
}
