/*
 * Supplies grid cells from a list of maps, each cell showing the "section" text and an icon chosen
 * from the "waterQuality" value. It extends BaseAdapter directly, so the count, items and ids all
 * come from the stored list, and each id is simply the position. Cells are inflated from
 * gridview_dmdetail and recycled through a ViewHolder kept in the view's tag.
 */
package com.pelderex.gislab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelderex.gislab.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyGridViewAdapter extends BaseAdapter {

    private List<Map<String, Object>> dmData = new ArrayList<Map<String, Object>>();
    private Context context;
    private LayoutInflater mInflater;

    /**
     * With this constructor, dmData stays the initial empty list, so getCount returns 0; context
     * and mInflater stay null.
     */
    public MyGridViewAdapter(){}

    @SuppressWarnings("unchecked")
    public MyGridViewAdapter(Context context, List<? extends Map<String, ?>> data) {
        this.context = context;
        this.dmData = (List<Map<String, Object>>) data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dmData.size();
    }

    @Override
    public Object getItem(int position) {
        return dmData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gridview_dmdetail, null);
            viewHolder = new ViewHolder();
            viewHolder.dmImageView = (ImageView) convertView.findViewById(R.id.grid_icon);
            viewHolder.dmTextView = (TextView) convertView.findViewById(R.id.grid_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both keys must be present, because a null value throws on toString.
        String waterQuality = dmData.get(position).get("waterQuality").toString();
        String dmName = dmData.get(position).get("section").toString();

        viewHolder.dmTextView.setText(dmName);
        // There is no default case. An unmatched quality string leaves the image as it was in the
        // layout or, for a recycled cell, as its earlier use set it. For example, "劣Ⅴ" selects
        // icon_dmdetail6.
        switch (waterQuality) {
            case "Ⅰ":
                viewHolder.dmImageView.setImageResource(R.mipmap.icon_dmdetail1);
                break;
            case "Ⅱ":
                viewHolder.dmImageView.setImageResource(R.mipmap.icon_dmdetail2);
                break;
            case "Ⅲ":
                viewHolder.dmImageView.setImageResource(R.mipmap.icon_dmdetail3);
                break;
            case "Ⅳ":
                viewHolder.dmImageView.setImageResource(R.mipmap.icon_dmdetail4);
                break;
            case "Ⅴ":
                viewHolder.dmImageView.setImageResource(R.mipmap.icon_dmdetail5);
                break;
            case "劣Ⅴ":
                viewHolder.dmImageView.setImageResource(R.mipmap.icon_dmdetail6);
                break;
        }
        return convertView;
    }

    class ViewHolder {
        protected ImageView dmImageView;
        protected TextView dmTextView;
    }
}
