/*
 * Copies a file from a URL to a local path on a worker thread and reports whether the copy
 * completed. downLoadImage starts the thread and joins it, so the call blocks its caller until the
 * transfer ends. The worker sets the shared isDownload flag, and the caller reads it only after
 * the join. Any exception on either thread is printed and yields false.
 */
package com.pelderex.gislab.internet;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * description: 下载网上文件放入本地文件夹
 */



@SuppressLint("HandlerLeak")
public class DownloadFileThread {
    private Handler handler;
    private String sUrl;
    private String desFilePath;
    /**
     * Reset to false at the start of each download, so a repeat call on the same object never
     * reports an earlier success.
     */
    private boolean isDownload = false;

    public DownloadFileThread(final String sUrl, final String desFilePath) {
        this.sUrl = sUrl;
        this.desFilePath = desFilePath;

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }

    public boolean downLoadImage() {
        boolean downloaded = false;
        try {
            Thread DownloadImageThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        isDownload = false;
                        URL url = new URL(sUrl);

                        try (InputStream is = url.openStream();
                             DataInputStream dataInputStream = new DataInputStream(is);
                             FileOutputStream fileOutputStream = new FileOutputStream(new File(desFilePath))) {
                            // Copies in chunks of 1024 bytes; read returns -1 at the end of the
                            // stream, which ends the loop.
                            byte[] buffer = new byte[1024];
                            int length;

                            while ((length = dataInputStream.read(buffer)) > 0) {
                                fileOutputStream.write(buffer, 0, length);
                            }
                        }
                        // Set only after all streams close, so any failure mid-copy leaves it
                        // false; the streams close on a failure too.
                        isDownload = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            DownloadImageThread.start();
            // Waiting here is what lets the result be returned; the join also makes the worker's
            // write to isDownload visible to this thread.
            DownloadImageThread.join();

            downloaded = isDownload;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloaded;
    }
}
