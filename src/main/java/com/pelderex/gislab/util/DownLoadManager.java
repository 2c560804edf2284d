/*
 * Downloads one file over HTTP and picks the target by type: the update APK path, or QingSanHe.db
 * in the work folder, which is created or overwritten. It sets the dialog's maximum to the
 * reported content length, copies the body in 1 KB chunks and reports the running byte count as
 * progress. A non-200 status throws before any file is touched, and the streams and connection are
 * closed in finally even when a read or write fails.
 */
package com.pelderex.gislab.util;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * description: 从服务器下载文件（新版本APK或QingSanHe.db），并在进度框中显示进度
 */
public class DownLoadManager {
    public static File getDBFromServer(String path, ProgressDialog pd,
                                       GlobalVariable.downloadType type) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(5000);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new Exception("下载失败：" + conn.getResponseCode());
        }
        pd.setMax(conn.getContentLength());
        File file = new File(type == GlobalVariable.downloadType.APK
                ? StroageUtil.getApkFile() : StroageUtil.getWorkFilePath() + "/QingSanHe.db");
        InputStream is = conn.getInputStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
        } finally {
            fos.close();
            is.close();
            conn.disconnect();
        }
        return file;
    }
}
