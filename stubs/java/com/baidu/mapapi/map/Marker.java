// Stand-in for the Baidu map SDK's marker (written from the app's calls).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private volatile LatLng position;
    private final BitmapDescriptor icon;
    private final boolean draggable;
    private final float rotate;

    Marker(LatLng position, BitmapDescriptor icon, boolean draggable, float rotate, int zIndex) {
        super(zIndex);
        this.position = position;
        this.icon = icon;
        this.draggable = draggable;
        this.rotate = rotate;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Moves the marker, as a drag does. */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public float getRotate() {
        return rotate;
    }
}
