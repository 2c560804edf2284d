/*
 * Hides the map's built-in zoom buttons by scanning only the MapView's direct children and setting
 * any ZoomControls found to GONE, so they also give up their layout space.
 */
package com.pelderex.gislab.util;

import android.view.View;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.MapView;

/**
 * description: 百度地图相关的设置
 */
public class BaiduMapUtil {
    /** 隐藏地图的缩放按钮 */
    public static void setZoomControlsInvisibility(MapView mapView) {
        for (int i = 0; i < mapView.getChildCount(); i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                child.setVisibility(View.GONE);
            }
        }
    }
}
