// Stand-in for the Baidu map SDK's text options; colours, size and rotation are accepted only.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {
    private String text;
    private LatLng position;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * Ignores its argument, as fontColor, fontSize and rotate do; the Baidu SDK applies these to
     * the drawn text.
     */
    public TextOptions bgColor(int color) {
        return this;
    }

    public TextOptions fontColor(int color) {
        return this;
    }

    public TextOptions fontSize(int size) {
        return this;
    }

    public TextOptions rotate(float rotate) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Text(text, position);
    }
}
