/*
 * Shows the eleven text fields of one QSH record in a dialog: river name, city, town, location,
 * start and end points, problem, measures, acceptance standard, and the dirname and dirpos values.
 * Only the three-argument constructor stores qsh. onCreate reads qsh without a null check, so the
 * dialog has to be created through that constructor. onCreate inflates the layout, binds every
 * TextView, then copies each getter's toString() into its view. The click handler is empty.
 */
package com.pelderex.gislab.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelderex.gislab.activity.R;
import com.pelderex.gislab.model.QSH;

public class InformationDialog extends Dialog implements View.OnClickListener {
    private TextView tv_riverName;//名称
    private TextView tv_city;//所在市
    private TextView tv_town;//所在县
    private TextView tv_location;//地理位置
    private TextView tv_startpoint;//起点情况
    private TextView tv_endpoint;//终点情况
    private TextView tv_problem;//存在问题
    private TextView tv_couneasure;//拟采取措施
    private TextView tv_acceptance;//验收标准
    /**
     * Shows qsh.getDirname().
     */
    private TextView tv_dirname;
    /**
     * Shows qsh.getDirpos().
     */
    private TextView tv_dirpos;

    /**
     * Set only by the three-argument constructor.
     */
    private QSH qsh;
    private Context context;

    /**
     * Leaves context and qsh null, so onCreate would throw on the first qsh access.
     */
    public InformationDialog(Context context) {
        super(context);
    }

    public InformationDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public InformationDialog(Context context, int theme, QSH qsh) {
        super(context, theme);

        this.context = context;
        this.qsh = qsh;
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
        setContentView(R.layout.dialog_information);
        tv_riverName = (TextView) findViewById(R.id.tv_riverName);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_town = (TextView) findViewById(R.id.tv_town);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_startpoint = (TextView) findViewById(R.id.tv_startpoint);
        tv_endpoint = (TextView) findViewById(R.id.tv_endpoint);
        tv_problem = (TextView) findViewById(R.id.tv_problem);
        tv_couneasure = (TextView) findViewById(R.id.tv_couneasure);
        tv_acceptance = (TextView) findViewById(R.id.tv_acceptance);
        tv_dirname = (TextView) findViewById(R.id.tv_dirname);
        tv_dirpos = (TextView) findViewById(R.id.tv_dirpos);
        // toString() is called on each getter's result, so every QSH field must be non-null or
        // onCreate throws NullPointerException before the dialog is filled.
        tv_riverName.setText(qsh.getRiver_name().toString());
        tv_city.setText(qsh.getCity().toString());
        tv_town.setText(qsh.getTown().toString());
        tv_location.setText(qsh.getLocation().toString());
        tv_startpoint.setText(qsh.getStartpoint().toString());
        tv_endpoint.setText(qsh.getEndpoint().toString());
        tv_problem.setText(qsh.getProblem().toString());
        tv_couneasure.setText(qsh.getCouneasure().toString());
        tv_acceptance.setText(qsh.getAcceptance().toString());
        tv_dirname.setText(qsh.getDirname().toString());
        tv_dirpos.setText(qsh.getDirpos().toString());
    }

}
