// Stand-in for the Baidu map SDK's spatial helper: the nearest point of a polyline to a point,
// found on each segment in a local plane (longitude scaled by the cosine of the latitude).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {

    public static LatLng getNearestPointFromLine(List<LatLng> line, LatLng point) {
        if (line == null || line.isEmpty() || point == null) {
            return null;
        }
        double k = Math.cos(Math.toRadians(point.latitude));
        LatLng best = line.get(0);
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < line.size(); i++) {
            LatLng a = line.get(i), b = line.get(Math.min(i + 1, line.size() - 1));
            double ax = a.longitude * k, ay = a.latitude, bx = b.longitude * k, by = b.latitude;
            double px = point.longitude * k, py = point.latitude;
            double dx = bx - ax, dy = by - ay, len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / len));
            double x = ax + t * dx, y = ay + t * dy, d = (px - x) * (px - x) + (py - y) * (py - y);
            if (d < bestD) {
                bestD = d;
                best = new LatLng(y, x / k);
            }
        }
        return best;
    }
}
