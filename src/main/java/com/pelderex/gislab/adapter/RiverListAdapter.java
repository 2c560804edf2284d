/*
 * Lets SimpleAdapter perform its normal from/to binding, then colours each row's marker by the
 * river's problem type and acceptance state. It also colours the river name by whether the row's
 * position appears in MainActivity.positionList. That list is the same static list object, not a
 * copy, so membership changes made elsewhere show on the next bind.
 */
package com.pelderex.gislab.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelderex.gislab.activity.MainActivity;
import com.pelderex.gislab.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RiverListAdapter extends SimpleAdapter {

    private List<Map<String, Object>> riverNameAndProblem = new ArrayList<Map<String, Object>>();
    private List<Integer> positionList;

    @SuppressWarnings("unchecked")
    public RiverListAdapter(Context context, List<? extends Map<String, ?>> data,
                            int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        riverNameAndProblem = (List<Map<String, Object>>) data;
        // Stores a reference, so later changes to MainActivity.positionList are seen here too.
        positionList = MainActivity.positionList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The superclass binds the name text first, and the loop below matches on that text.
        View view = super.getView(position, convertView, parent);
        Log.i("", parent.getChildCount() + " " + position);
        TextView tv = (TextView) view.findViewById(R.id.listitem_rivername);

        View v = view.findViewById(R.id.listitem_problem);
        String theRiverName = (String) tv.getText();

        // 按河道问题类型及验收状态设置标记颜色
        for (Map<String, Object> riverProblem : riverNameAndProblem) {
            // Every entry with the same "rivername" is applied in turn, so the last match sets the
            // colour. For example, problem "黑臭河" gives 0xFF005375 when accepted is "已验收" and
            // 0xFFC91044 otherwise. With no matching entry, the marker keeps its earlier
            // background.
            if (theRiverName.equals(riverProblem.get("rivername"))) {
                String theRiverProblem = (String) riverProblem.get("problem");
                String thrRiverAccept = (String) riverProblem.get("accepted");
                switch (theRiverProblem) {
                    case "黑臭河":
                        if ("已验收".equals(thrRiverAccept)) {
                            v.setBackgroundColor(0xFF005375);
                        } else {
                            v.setBackgroundColor(0xFFC91044);
                        }
                        break;
                    case "垃圾河":
                        if ("已验收".equals(thrRiverAccept)) {
                            v.setBackgroundColor(0xFF0093DC);
                        } else {
                            v.setBackgroundColor(0xFFFF9300);
                        }
                        break;
                    default:
                        v.setBackgroundColor(Color.BLUE);
                        break;
                }
            }
        }

        // positionList 中没有该位置时，文本颜色设为黑色，否则为已反映的蓝色（复用的行可能仍是黑色）
        if (!positionList.contains(position)) {
            tv.setTextColor(Color.BLACK);
        } else {
            tv.setTextColor(0xFF0093DC);
        }
        return view;
    }
}
