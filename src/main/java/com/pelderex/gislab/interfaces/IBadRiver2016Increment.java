/*
 * Contract for showing BadRiver2016 records on a map overlay and in a list view, and for locating
 * one by name.
 */
package com.pelderex.gislab.interfaces;

import com.pelderex.gislab.model.BadRiver2016;

import java.util.ArrayList;
import java.util.List;

/**
 * description: BadRiver2016 河道信息 功能接口
 */
public interface IBadRiver2016Increment {
    /**
     * Interface fields are implicitly public, static and final, so every implementation shares
     * this one list; the reference is fixed, but its contents can change.
     */
    List<BadRiver2016> badrivers2016 = new ArrayList<>();

    void initBadRiver2016Overlay();

    void loadBadRiver2016OnBaiduMap();

    void initialBadRiver2016ListView();

    boolean locationBadRiver2016ByName(String name);

    void drawMarkerOverlayOnBaiduMap(BadRiver2016 badriver);
}
