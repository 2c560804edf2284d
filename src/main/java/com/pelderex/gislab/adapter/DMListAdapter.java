/*
 * Binds each map in a list to a row showing its "section" text and a colour strip chosen from its
 * "waterQuality" value. The constructor keeps the same list it hands to SimpleAdapter, and getView
 * reads entries from it by position. getView inflates listitem_dminfo itself and never calls the
 * superclass, so the from/to arrays play no part in what rows display. Rows are recycled through a
 * ViewHolder kept in the view's tag, so each bind first restores the default style and then
 * applies the case picked by the quality string.
 */
package com.pelderex.gislab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelderex.gislab.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DMListAdapter extends SimpleAdapter {

    private List<Map<String, Object>> dmData = new ArrayList<Map<String, Object>>();
    private Context context;

    @SuppressWarnings("unchecked")
    public DMListAdapter(Context context, List<? extends Map<String, ?>> data,
                         int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        // The cast is unchecked, but values are only read through toString, so any value type
        // works; a missing "waterQuality" or "section" key gives null and throws a
        // NullPointerException on toString.
        this.dmData = (List<Map<String, Object>>) data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_dminfo, null);
            viewHolder = new ViewHolder();
            viewHolder.waterQualityView = convertView.findViewById(R.id.listitem_waterquality);
            viewHolder.dmNameTextView = (TextView) convertView.findViewById(R.id.listitem_dmname);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups in
            // the else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // For an entry {"waterQuality": "Ⅲ", "section": "A"}, the row shows "A" at size 15 in
        // black with the thirdDM background. A value matching no case keeps the cleared background
        // and the default text.
        String waterQuality = dmData.get(position).get("waterQuality").toString();
        String dmName = dmData.get(position).get("section").toString();

        viewHolder.dmNameTextView.setText(dmName);

        // Size, colour and background are reset on every bind because a recycled row may still
        // carry the larger "assit" style or another row's quality colour.
        viewHolder.dmNameTextView.setTextSize(15);
        viewHolder.dmNameTextView.setTextColor(context.getResources().getColor(R.color.black));
        viewHolder.waterQualityView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        switch (waterQuality) {
            case "Ⅰ":
                viewHolder.waterQualityView.setBackgroundColor(context.getResources().getColor(R.color.firstDM));
                break;
            case "Ⅱ":
                viewHolder.waterQualityView.setBackgroundColor(context.getResources().getColor(R.color.secondDM));
                break;
            case "Ⅲ":
                viewHolder.waterQualityView.setBackgroundColor(context.getResources().getColor(R.color.thirdDM));
                break;
            case "Ⅳ":
                viewHolder.waterQualityView.setBackgroundColor(context.getResources().getColor(R.color.fourthDM));
                break;
            case "Ⅴ":
                viewHolder.waterQualityView.setBackgroundColor(context.getResources().getColor(R.color.fifthDM));
                break;
            case "劣Ⅴ":
                viewHolder.waterQualityView.setBackgroundColor(context.getResources().getColor(R.color.sixDM));
                break;
            // "assit" rows change only the text size and colour; their background stays cleared.
            case "assit": //辅助项的显示样式
                viewHolder.dmNameTextView.setTextSize(19);
                viewHolder.dmNameTextView.setTextColor(context.getResources().getColor(R.color.darkgoldenrod));
                break;
        }

        return convertView;
    }

    /**
     * Holds the two child views found once per inflated row, so a rebind only sets their content.
     */
    class ViewHolder {
        View waterQualityView;
        TextView dmNameTextView;
    }
}
