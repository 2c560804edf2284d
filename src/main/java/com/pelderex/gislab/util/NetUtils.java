/*
 * Reports whether the device has an active network that is currently connected. It returns false
 * when the connectivity service is unavailable or there is no active network.
 */
package com.pelderex.gislab.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * description: 网络状态判断
 */
public class NetUtils {
    /** 是否有已连接的网络 */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
