/*
 * Sets up process-wide state once when the app starts: the Baidu map SDK in BD09LL coordinates,
 * the static holders in GlobalVariable (user info, several SharedPreferences files, device id) and
 * the image loader. Other code reads these statics, so they are ready only after onCreate has run.
 */
package com.pelderex.gislab;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pelderex.gislab.activity.R;
import com.pelderex.gislab.model.UserInfo;
import com.pelderex.gislab.util.DeviceInfoUtils;
import com.pelderex.gislab.util.GlobalVariable;

public class BaiduApplication extends Application {

    @Override
    public void onCreate(){
        super.onCreate();

        SDKInitializer.initialize(this);
        SDKInitializer.setCoordType(CoordType.BD09LL);

        GlobalVariable.userInfo = new UserInfo();

        GlobalVariable.userData = getSharedPreferences("userData", MODE_PRIVATE);
        // Resets the "UnRemember" flag to false on every launch; commit writes it synchronously
        // before startup goes on.
        GlobalVariable.userData.edit().putBoolean("UnRemember", false).commit();

        GlobalVariable.reportPeople = getSharedPreferences("reportPeople", MODE_PRIVATE);

        // Unlike the other preference files, this file's name comes from a string resource.
        GlobalVariable.workArea = getSharedPreferences(getString(R.string.workArea), Context.MODE_APPEND);

        GlobalVariable.noAttention = getSharedPreferences("noAttention", MODE_PRIVATE);

        // 获取设备标识
        GlobalVariable.deviceId = DeviceInfoUtils.getDeviceId(this);

        initImageLoader(getApplicationContext());
    }

    /**
     * Static, so it can run without an Application instance. Threads run two steps below normal
     * priority, and LIFO loads the most recently requested image first.
     */
    public static void initImageLoader(Context context) {
        // 自定义的 ImageLoader 配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
}
