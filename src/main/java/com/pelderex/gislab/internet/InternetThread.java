/*
 * Runs one HTTP request off the main thread and delivers the reply through EventBus. Callers tell
 * replies apart by the tag passed to the constructor, and the first execute argument is the URL.
 */
package com.pelderex.gislab.internet;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.pelderex.gislab.util.TestEvent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import de.greenrobot.event.EventBus;

/**
 * description: 后台发送GET请求（execute带第二个参数时，以它为表单请求体发送POST请求），
 * 完成后在主线程通过EventBus发送TestEvent(tag, bundle)，bundle中"result"为服务器返回的文本，请求失败时为null
 */
public class InternetThread extends AsyncTask<String, Void, String> {
    private Context context;
    private String tag;

    public InternetThread(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            // setDoOutput makes HttpURLConnection send the request as POST, so a second argument
            // turns the GET into a form POST.
            if (urls.length > 1) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.getOutputStream().write(urls[1].getBytes("UTF-8"));
            }
            // An HTTP error status makes getInputStream throw, just like a network failure or
            // timeout, and the catch turns each of these into a null result.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            // The whole reply is collected before decoding, so UTF-8 characters split across
            // 1024-byte reads are joined correctly.
            while ((length = is.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // onPostExecute runs on the main thread, so subscribers get the event there, with result
        // null after any failure.
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        EventBus.getDefault().post(new TestEvent(tag, bundle));
    }
}
