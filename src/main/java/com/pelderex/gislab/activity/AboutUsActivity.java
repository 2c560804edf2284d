/*
 * Shows the installed app's version name on an about screen, and a back handler closes the screen.
 */
package com.pelderex.gislab.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

public class AboutUsActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    public void onInitial() {
        try {
            String packageName = this.getPackageName();//获取当前的包名
            // Looks up the app's own package; if the lookup throws, the version text is left as
            // the layout defines it.
            String versionName = this.getPackageManager().getPackageInfo(packageName,0).versionName;

            TextView tempVersion = (TextView) findViewById(R.id.tempVersion);
            tempVersion.setText("当前版本：" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen; the View parameter fits the signature of a layout click handler.
     */
    public void aboutUsClickBack(View v){
        finish();
    }
}
