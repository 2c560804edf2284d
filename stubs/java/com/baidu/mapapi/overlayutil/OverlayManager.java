// Stand-in for the Baidu map SDK's overlay helper: puts the subclass's overlay options on the map
// as one group, takes them off again and zooms the map to their span.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnPolylineClickListener {
    private final BaiduMap baiduMap;
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public synchronized void addToMap() {
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            for (OverlayOptions o : options) {
                overlays.add(baiduMap.addOverlay(o));
            }
        }
    }

    public synchronized void removeFromMap() {
        for (Overlay o : overlays) {
            o.remove();
        }
        overlays.clear();
    }

    /** Centres the map on the group and picks the zoom that fits it into about 512 pixels. */
    public synchronized void zoomToSpan() {
        // The Baidu demo manager fits only marker positions into the map view with
        // newLatLngBounds; here polyline points count too, and the zoom is held to 3 through 18.
        List<LatLng> points = new ArrayList<LatLng>();
        for (Overlay o : overlays) {
            if (o instanceof Marker) {
                points.add(((Marker) o).getPosition());
            } else if (o instanceof Polyline) {
                points.addAll(((Polyline) o).getPoints());
            }
        }
        double n = -90, s = 90, e = -180, w = 180;
        for (LatLng p : points) {
            if (p != null) {
                n = Math.max(n, p.latitude);
                s = Math.min(s, p.latitude);
                e = Math.max(e, p.longitude);
                w = Math.min(w, p.longitude);
            }
        }
        if (n < s) {
            return;
        }
        double span = Math.max(n - s, e - w);
        float zoom = span == 0 ? 18 : (float) Math.max(3, Math.min(18,
                Math.floor(Math.log(360 * 512 / (256 * span)) / Math.log(2))));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(new LatLng((n + s) / 2, (e + w) / 2)).zoom(zoom).build()));
    }
}
