/*
 * Fills listview_point rows with the title, people, date, location and id taken from each map, and
 * makes each row's location icon open PointMapActivity for that point. getView inflates the layout
 * itself and recycles rows through a ViewHolder tag, without using SimpleAdapter's from/to
 * binding. The point id is written into a TextView on every bind, and the click listener reads it
 * back, so the row's current contents decide which point a click opens.
 */
package com.pelderex.gislab.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelderex.gislab.activity.PointMapActivity;
import com.pelderex.gislab.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PointAdapter extends SimpleAdapter {

    private List<Map<String, Object>> pointData = new ArrayList<Map<String, Object>>();

    /**
     * Formats the "time" value as year-month-day joined by dashes. DateFormat.format(Object)
     * accepts only a Date or a Number of milliseconds, and any other type throws
     * IllegalArgumentException.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared across all getView calls, this field holds only the most recently formatted date.
     */
    String time = "";
    private Context context;


    @SuppressWarnings("unchecked")
    public PointAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        this.pointData = (List<Map<String, Object>>) data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // viewHolder is designed for getting the View of Components that were listed in listview_point.xml
        ViewHolder viewHolder;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.listview_point, null);
            viewHolder = new ViewHolder();

            viewHolder.locationImageView = (ImageView) convertView.findViewById(R.id.iv_locationImage);

            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.tv_pointtitle);
            viewHolder.peopleTextView = (TextView) convertView.findViewById(R.id.tv_pointpeople);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.tv_pointtime);
            viewHolder.locationTextView = (TextView) convertView.findViewById(R.id.tv_pointlocation);

            viewHolder.idTextView = (TextView) convertView.findViewById(R.id.tv_poingid);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The text values are cast to String, so a map holding another type under these keys
        // throws ClassCastException.
        viewHolder.titleTextView.setText((String) pointData.get(position).get("title"));
        viewHolder.peopleTextView.setText((String) pointData.get(position).get("people"));

        time = formatter.format(pointData.get(position).get("time"));
        viewHolder.timeTextView.setText(time);
        viewHolder.locationTextView.setText((String) pointData.get(position).get("location"));

        viewHolder.idTextView.setText((String) pointData.get(position).get("pointId"));

        // 响应 locationImageView 点击事件，打开新的Activity显示点位所在位置。
        final ViewHolder holder1 = viewHolder;
        // A new listener is set on every bind, replacing the one from a recycled row's earlier
        // position. It reads the id text when the click happens, through the final holder captured
        // by the anonymous class.
        viewHolder.locationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The point id travels to PointMapActivity as a string extra under the key "OID".
                bundle.putString("OID", holder1.idTextView.getText().toString());

                Intent intent = new Intent(PointAdapter.this.context, PointMapActivity.class);

                intent.putExtras(bundle);

                PointAdapter.this.context.startActivity(intent);
            }
        });

        return convertView;
    }

    // ViewHolder is used for getting the Components of the listview_point.xml
    class ViewHolder {

        ImageView locationImageView;

        TextView titleTextView;
        TextView peopleTextView;
        TextView timeTextView;
        TextView locationTextView;

        TextView idTextView;
    }
}
