// Stand-in for the Baidu map SDK's initializer: keeps the context that the address look-ups of
// this stand-in (GeoCoder, LocationClient, RoutePlanSearch) hand on to Android's Geocoder.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

import java.util.Locale;

public class SDKInitializer {
    private static Context context;
    private static Geocoder geocoder;

    public static synchronized void initialize(Context c) {
        context = c;
        geocoder = null;
    }

    public static void setCoordType(CoordType type) {
    }

    /** The one Android Geocoder every look-up uses (null before initialize); tests set its answers. */
    public static synchronized Geocoder getGeocoder() {
        if (geocoder == null && context != null) {
            geocoder = new Geocoder(context, Locale.CHINA);
        }
        return geocoder;
    }
}
