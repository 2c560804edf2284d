// Stand-in for the Baidu map SDK's projection: screen pixels map linearly around the map centre,
// at 360 / (256 * 2^zoom) degrees of longitude per pixel (latitude scaled by its cosine).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final MapStatus status;

    Projection(MapStatus status) {
        this.status = status;
    }

    public LatLng fromScreenLocation(Point p) {
        LatLng t = status.target;
        if (t == null || p == null) {
            return null;
        }
        double deg = 360.0 / (256 * Math.pow(2, status.zoom));
        return new LatLng(t.latitude - (p.y - status.targetScreen.y) * deg * Math.cos(Math.toRadians(t.latitude)),
                t.longitude + (p.x - status.targetScreen.x) * deg);
    }
}
