package com.pelderex.gislab.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the app on external storage. Each folder is created when its path is asked for, since
 * the callers write into it directly.
 */
public class StroageUtil {
    private static final String APP_FOLDER = "gislab";

    private static String getFolder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    //工作目录，存放数据库
    public static String getWorkFilePath() {
        return getFolder(APP_FOLDER);
    }

    //河道照片，按河道编号分目录
    public static String getPhotoInfoPath() {
        return getFolder(APP_FOLDER + "/photo");
    }

    //用户头像
    public static String getUserInfoPath() {
        return getFolder(APP_FOLDER + "/userinfo");
    }

    //录音，按河道编号分目录
    public static String getRecorderInfoPath() {
        return getFolder(APP_FOLDER + "/recorder");
    }

    //下载的新版本安装包
    public static String getApkFile() {
        return getWorkFilePath() + "/update.apk";
    }
}
