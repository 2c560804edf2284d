/*
 * Builds a single-file multipart POST by hand and reports whether the server's JSON says result is
 * success. The three-argument method does the blocking work. The no-argument form runs it on a new
 * thread for a portrait; the two-argument form does the same for a river photo and then records
 * the outcome in the photo database. Both thread forms read the fields set by the four-argument
 * constructor.
 */
package com.pelderex.gislab.internet;

import android.content.Context;

import com.pelderex.gislab.dao.DBManager.PhotoRecordDBM;
import com.pelderex.gislab.model.RiverPhoto;
import com.pelderex.gislab.util.GlobalVariable;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * description: 以multipart/form-data（文件字段"file"）上传一张图片到服务器，
 * 服务器返回{"result":"success"}表示已保存
 */
public class UploadImageThread {
    private Context context;
    private String sUrl;
    private String filePath;
    private String fileName;

    public UploadImageThread() {
    }

    public UploadImageThread(Context context, String sUrl, String filePath, String fileName) {
        this.context = context;
        this.sUrl = sUrl;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    /**
     * 在后台线程上传头像
     */
    public void uploadImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadImage(sUrl, filePath, fileName);
            }
        }).start();
    }

    /**
     * 在后台线程上传河道照片，并在照片记录中记下是否已提交（未提交的由CheckUnSyncPhotoService重传）
     */
    public void uploadImage(final String riverId, final String photoName) {
        // userId is read on the calling thread before the thread starts, so the row gets the user
        // who started the upload.
        final String userId = GlobalVariable.userInfo.getId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean submitted = uploadImage(sUrl, filePath, fileName);
                RiverPhoto riverPhoto = new RiverPhoto();
                riverPhoto.setUserId(userId);
                riverPhoto.setRiverId(riverId);
                riverPhoto.setPhotoName(photoName);
                riverPhoto.setSubmitted(submitted);
                PhotoRecordDBM prDBM = new PhotoRecordDBM(context);
                // A successful upload inserts or updates the row as submitted; a failed one
                // inserts a new row marked unsubmitted for a later retry.
                if (submitted) {
                    prDBM.insertOrUpdatePhoto(riverPhoto);
                } else {
                    prDBM.insertOnePhoto(riverPhoto);
                }
                prDBM.closeDB();
            }
        }).start();
    }

    /**
     * 在调用线程中上传，返回服务器是否已保存
     */
    public boolean uploadImage(String sUrl, String filePath, String fileName) {
        HttpURLConnection conn = null;
        try {
            // The time-based boundary marks where the file part starts and ends in the body.
            String boundary = "----GislabBoundary" + System.currentTimeMillis();
            conn = (HttpURLConnection) new URL(sUrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            // Part header: a boundary line, field file with the given file name, a binary content
            // type, then the blank line (CRLF CRLF) that must precede the file bytes.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(new File(filePath));
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            in.close();
            // The CRLF ends the file data; the boundary followed by -- closes the body.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();

            InputStream is = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            while ((length = is.read(buffer)) > 0) {
                reply.write(buffer, 0, length);
            }
            is.close();
            String result = reply.toString("UTF-8");
            // Keeps the text from the first { to the last }, dropping anything printed around the
            // JSON. A reply without braces throws here and the method returns false.
            result = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
            // get throws when there is no result key; any value other than the string success
            // gives false.
            return new JSONObject(result).get("result").equals("success");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
