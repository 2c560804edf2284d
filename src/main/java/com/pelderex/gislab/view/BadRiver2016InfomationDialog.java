/*
 * Shows one BadRiver2016 record in a dialog, with one TextView per field. The constructor only
 * stores the context and the record. onCreate then inflates the layout, looks up the eight
 * TextViews and copies each getter's value into the matching view. If the record is null, the
 * views keep whatever text the layout gives them.
 */
package com.pelderex.gislab.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.widget.TextView;

import com.pelderex.gislab.activity.R;
import com.pelderex.gislab.model.BadRiver2016;

public class BadRiver2016InfomationDialog extends Dialog {
    private TextView sectionTV;
    private TextView cityTV;
    private TextView countyTV;
    private TextView systemTV;
    private TextView riverTV;
    private TextView typeTV;
    private TextView functypeTV;
    private TextView qualityTV;

    private Context context;
    /**
     * Record to display, held until onCreate runs; may be null.
     */
    private BadRiver2016 badriver2016;


    public BadRiver2016InfomationDialog(@NonNull Context context, @StyleRes int themeResId, BadRiver2016 badriver2016) {
        super(context, themeResId);
        this.context = context;
        this.badriver2016 = badriver2016;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_badriver2016_infomation);

        sectionTV = (TextView) findViewById(R.id.tv_section);
        cityTV = (TextView) findViewById(R.id.tv_city);
        countyTV = (TextView) findViewById(R.id.tv_county);
        systemTV = (TextView) findViewById(R.id.tv_system);
        riverTV = (TextView) findViewById(R.id.tv_river);
        typeTV = (TextView) findViewById(R.id.tv_type);
        functypeTV = (TextView) findViewById(R.id.tv_functype);
        qualityTV = (TextView) findViewById(R.id.tv_quality);

        // Guards every setText call, so a dialog built without a record still opens with the
        // layout's default text.
        if (badriver2016 != null) {
            riverTV.setText(badriver2016.getRiver());
            cityTV.setText(badriver2016.getCity());
            countyTV.setText(badriver2016.getCounty());
            sectionTV.setText(badriver2016.getSection());
            systemTV.setText(badriver2016.getSystem());
            typeTV.setText(badriver2016.getType());
            functypeTV.setText(badriver2016.getFunctype());
            qualityTV.setText(badriver2016.getQuality());
        }
    }


}
