// Stand-in for the Baidu map SDK's tapped point of interest (only named by the app's listeners).
package com.baidu.mapapi.map;

public class MapPoi {
}
