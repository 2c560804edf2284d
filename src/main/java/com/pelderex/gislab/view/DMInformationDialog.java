/*
 * Shows one DM record's river, city, county, section, water system, function, quality and target
 * status in a dialog. onCreate inflates the layout, binds eight TextViews and fills each one from
 * the DM getter's toString(). onCreate reads dm without a null check, so the dialog has to be
 * built with the three-argument constructor, the only one that stores it. The click handler is
 * empty.
 */
package com.pelderex.gislab.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelderex.gislab.activity.R;
import com.pelderex.gislab.model.DM;

public class DMInformationDialog extends Dialog implements View.OnClickListener {
    private TextView tv_riverName;//名称
    private TextView tv_city;//所在市
    private TextView tv_town;//所在县
    private TextView tv_section;//所在断面
    private TextView tv_waterSys;//所在水系
    private TextView tv_function;//断面功能
    private TextView tv_quality;//流域水质
    private TextView tv_plan;//目标参差情况

    private DM dm;
    private Context context;

    /**
     * Leaves both context and dm null, so onCreate would fail on the first dm access.
     */
    public DMInformationDialog(Context context) {
        super(context);
    }

    public DMInformationDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public DMInformationDialog(Context context, int theme, DM dm) {
        super(context, theme);

        this.context = context;
        this.dm = dm;
    }

    /**
     * Required by View.OnClickListener; it does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dminformation);
        tv_riverName = (TextView) findViewById(R.id.tv_riverName);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_town = (TextView) findViewById(R.id.tv_town);
        tv_section = (TextView) findViewById(R.id.tv_sectionName);
        tv_waterSys = (TextView) findViewById(R.id.tv_watersys);
        tv_function = (TextView) findViewById(R.id.tv_function);
        tv_quality = (TextView) findViewById(R.id.tv_waterquality);
        tv_plan = (TextView) findViewById(R.id.tv_plans);
        // Each getter's toString() is called directly, so every DM field must be non-null or
        // onCreate throws NullPointerException.
        tv_riverName.setText(dm.getRiver().toString());
        tv_city.setText(dm.getCity().toString());
        tv_town.setText(dm.getCounty().toString());
        tv_section.setText(dm.getSection().toString());
        tv_waterSys.setText(dm.getWaterSys().toString());
        tv_function.setText(dm.getFunction().toString());
        tv_quality.setText(dm.getWaterQuality().toString());
        // An empty plan string is treated as meaning the target is met, and a fixed message
        // replaces the blank text.
        if (dm.getPlan().toString().isEmpty())
            tv_plan.setText("已到达目标");
        else
            tv_plan.setText(dm.getPlan().toString());

    }


}
