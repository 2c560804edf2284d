/*
 * Background service that resends the current user's local records to the server. A worker thread
 * wakes every 15 seconds, loads the user's records, and sends each one as a JSON string in a
 * saveRecord request made through InternetThread under the tag OnCheckUnSyncRecord. The reply
 * comes back through the default EventBus to OnCheckUnSyncRecord, which marks the matching record
 * synced when the server reports success. When the loaded list is empty the service stops itself,
 * and onDestroy ends the loop and unregisters from the bus.
 */
package com.pelderex.gislab.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.pelderex.gislab.activity.R;
import com.pelderex.gislab.dao.DBManager.RecordDBM;
import com.pelderex.gislab.internet.InternetThread;
import com.pelderex.gislab.model.Record;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.StringConvert;
import com.pelderex.gislab.util.TestEvent;
import com.pelderex.gislab.util.UrlEncode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * description: 未同步Problem检测service,15秒检测一次
 */

public class CheckUnSyncService extends Service {
    private EventBus eventBus;
    private RecordDBM recordDBM;
    private List<Record> getRecordList = new ArrayList<Record>();
    private InternetThread UnSyncCheck;
    private volatile boolean threadDisable;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public CheckUnSyncService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        eventBus = EventBus.getDefault();
        // Registers before the worker starts, so a subscriber is already in place when replies to
        // the first requests arrive.
        eventBus.register(this, "OnCheckUnSyncRecord");
        recordDBM = new RecordDBM(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!threadDisable) {
                    try {
                        Thread.sleep(15000);
                    } catch (InterruptedException e) {
                    }
                    try {
                        getRecordList = new ArrayList<Record>();
                        getRecordList = recordDBM.GetOneListData(GlobalVariable.userInfo.getId());
                        if (getRecordList != null && getRecordList.size() != 0) {
                            for (int i = 0; i < getRecordList.size(); i++) {
                                // Records with an empty area code are marked synced and rewritten
                                // locally instead of being sent.
                                if (getRecordList.get(i).getXzqCode().toString() == null || getRecordList.get(i).getXzqCode().toString().isEmpty()) {
                                    getRecordList.get(i).setSync(true);
                                    recordDBM.insertOneLine(getRecordList.get(i));
                                } else {
                                    Gson gson = new Gson();
                                    String newRecordStr = gson.toJson(getRecordList.get(i));

                                    // Each request gets its own InternetThread, so several may be
                                    // in flight at once; replies are matched back to records by
                                    // the OID they carry, not by order.
                                    UnSyncCheck = new InternetThread(CheckUnSyncService.this, "OnCheckUnSyncRecord");
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("newRecordStr", newRecordStr);
                                    // The serialised record travels as the newRecordStr parameter,
                                    // with UTF-8 encoding.
                                    String url = UrlEncode.urlEncode(getString(R.string.ip) + "/qingsanhe/index.php/record/saveRecord?", params, "UTF-8");
                                    UnSyncCheck.execute(url);
                                }
                            }
                        } else if (getRecordList.size()==0){
                            Log.i("DONE","success");
                            stopSelf();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void onDestroy() {
        super.onDestroy();
        threadDisable = true;
        eventBus.unregister(this);
    }

    public void OnCheckUnSyncRecord(TestEvent event) {
        Bundle b = null;
        String result = null;
        // Only events tagged with this handler's name are processed, so other TestEvents posted on
        // the same bus are ignored.
        if (event.get_string().equals("OnCheckUnSyncRecord")) {
            b = event.get_bundle();
            result = b.getString("result");
            result = StringConvert.convertString(result);
            try {
                // Keeps the text from the first { to the last }, so for
                // xx{"result":"success","OID":"12"} only the JSON object remains. A reply without
                // braces makes substring throw, and the catch leaves the record unsynced.
                result = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
                JSONObject jsonObject = new JSONObject(result);

                if (jsonObject.get("result").equals("success")) {
                    recordDBM.updateOneRecord(jsonObject.get("OID").toString(), GlobalVariable.userInfo.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
