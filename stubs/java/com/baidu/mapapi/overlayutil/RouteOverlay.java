// Part of the stand-in for the Baidu map SDK's route overlays: a route line becomes a polyline
// from start to end plus the start and terminal markers the subclass gives.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class RouteOverlay extends OverlayManager {
    private RouteLine<?> line;

    RouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    void setLine(RouteLine<?> line) {
        this.line = line;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (line != null && line.getStarting() != null && line.getTerminal() != null) {
            // Draws one straight segment from start to end, where the SDK's route overlays follow
            // each step's way points and add markers at the step nodes.
            options.add(new PolylineOptions().points(Arrays.asList(line.getStarting(), line.getTerminal()))
                    .color(0xAA3A88E6));
            options.add(new MarkerOptions().position(line.getStarting()).icon(getStartMarker()).zIndex(10));
            options.add(new MarkerOptions().position(line.getTerminal()).icon(getTerminalMarker()).zIndex(10));
        }
        return options;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
