/*
 * Shows the current user's point problem records as a list. onInitial reads the records through
 * RecordDBM using the id held in GlobalVariable.userInfo, closes the database, copies each Record
 * into a map and binds the maps to a PointAdapter with the listview_point row layout.
 */
package com.pelderex.gislab.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelderex.gislab.adapter.PointAdapter;
import com.pelderex.gislab.dao.DBManager.RecordDBM;
import com.pelderex.gislab.interfaces.ViewInject;
import com.pelderex.gislab.model.Record;
import com.pelderex.gislab.util.GlobalVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointProblemActivity extends BaseActivity
{

    @ViewInject(R.id.lv_problemList)
    private ListView lv_problemList;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_pointproblem;
    }

    @Override
    public void onInitial()
    {
        List<Map<String,Object>> pointListItems =new ArrayList<>();

        RecordDBM prDBM=new RecordDBM(this);
        // GlobalVariable.userInfo must already be set, or this dereference fails before any row is
        // built.
        List<Record> anyPointRecord=prDBM.getAnyPointProblem(GlobalVariable.userInfo.getId());
        prDBM.closeDB();

        for (int i=0;i<anyPointRecord.size();i++){
            // One map per record, with supervisor stored under "people", record date under "time"
            // and OID under "pointId".
            Map<String,Object> listItem=new HashMap<>();
            listItem.put("title",anyPointRecord.get(i).getTitle());
            listItem.put("people",anyPointRecord.get(i).getSupervisor());
            listItem.put("time",anyPointRecord.get(i).getRecordDate());
            listItem.put("location",anyPointRecord.get(i).getLocation());
            listItem.put("pointId",anyPointRecord.get(i).getOID());
            pointListItems.add(listItem);
        }
        PointAdapter riverNameAdapter = new PointAdapter(this, pointListItems, R.layout.listview_point,null,null);
        lv_problemList.setAdapter(riverNameAdapter);
        lv_problemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler, and only closes the screen.
     */
    public void ProListClickBack(View v){
        finish();
    }
}
