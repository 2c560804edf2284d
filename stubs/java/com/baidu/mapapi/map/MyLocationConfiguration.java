// Stand-in for the Baidu map SDK's my-location configuration (the app names only its mode type).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }
}
