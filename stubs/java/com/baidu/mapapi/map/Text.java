// Stand-in for the Baidu map SDK's text overlay (made by TextOptions).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Text extends Overlay {
    private final String text;
    private final LatLng position;

    Text(String text, LatLng position) {
        super(0);
        this.text = text;
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }
}
