/*
 * Reads the device identifier from the telephony system service and returns it as text; the class
 * is a holder of static methods only.
 */
package com.pelderex.gislab.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Description：获取设备信息
 */
public class DeviceInfoUtils {

    /**
     * Throwing here means the class is never instantiated, not even through reflection.
     */
    private DeviceInfoUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取设备Id 如果获取不到则为"null"
     *
     * @return 设备Id
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "" + tm.getDeviceId();
        return deviceId;
    }
}
