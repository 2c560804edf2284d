// Stand-in for the Baidu map SDK's coordinate type (written from the app's calls).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
