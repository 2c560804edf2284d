/*
 * Displays the water quality layout without any setup, and WaterQualityClickBack closes the screen
 * by finishing it.
 */
package com.pelderex.gislab.activity;

import android.view.View;

public class WaterQualityActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_waterquality;
    }

    @Override
    public void onInitial() {

    }

    public void WaterQualityClickBack(View v){
        finish();
    }
}
