/*
 * Lists water-quality sections in a grid, counts them by quality class and returns the tapped
 * section name to the caller. MainActivity.currentShowingDMType picks the data set: 2016 records
 * come from BadRiverDM2016DBM and 2014 records from DMDBM. onInitial loads the unfiltered list,
 * then builds a popup with province, city and county spinners; OK reloads the list filtered by the
 * chosen city and county. Tapping an item finishes with result code MainActivity.DMDATA and a
 * "DMName" extra. dmNameListItems is shared by the loaders, the adapters and the click listeners,
 * so a tap indexes whatever list was loaded last.
 */
package com.pelderex.gislab.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelderex.gislab.adapter.MyGridViewAdapter;
import com.pelderex.gislab.dao.DBManager.AdminAreaDBM;
import com.pelderex.gislab.dao.DBManager.BadRiverDM2016DBM;
import com.pelderex.gislab.dao.DBManager.DMDBM;
import com.pelderex.gislab.interfaces.ViewInject;
import com.pelderex.gislab.model.BadRiver2016;
import com.pelderex.gislab.model.DM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DmDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_title) private TextView tv_title;
    @ViewInject(R.id.tv_dmdetail1) private TextView tv_dmDetail1;
    @ViewInject(R.id.tv_dmdetail2) private TextView tv_dmDetail2;
    @ViewInject(R.id.tv_dmdetail3) private TextView tv_dmDetail3;
    @ViewInject(R.id.tv_dmdetail4) private TextView tv_dmDetail4;
    @ViewInject(R.id.tv_dmdetail5) private TextView tv_dmDetail5;
    @ViewInject(R.id.tv_dmdetail6) private TextView tv_dmDetail6;

    @ViewInject(R.id.grid_dm) private GridView dmGridView;
    private AdminAreaDBM adminAreaDBM;
    private DMDBM MyDMDBM;
    private Context context;
    private Spinner province_spinner;
    private Spinner city_spinner;
    private Spinner county_spinner;
    private Button cancel_bt;
    private Button ok_bt;

    private LinearLayout selArea_popup;
    private View parentView;
    private PopupWindow pop = null;
    /**
     * Only one province is offered, so the province spinner never changes the city list.
     */
    private String[] proNames = new String[] {"浙江省"};
    private String[] cityNames;
    private String[] countyNames;
    /**
     * Area code passed in by the caller; its first four characters pick the city preselected in
     * the popup.
     */
    String selectCode = "";

    /**
     * Each entry maps "waterQuality" and "section". The loaders clear and refill this same list
     * object on every call.
     */
    List<Map<String,Object>> dmNameListItems = new ArrayList<>();

    @ViewInject(R.id.btn_dmcity)
    private Button btn_dmCity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dmdetail;
    }

    @Override
    public void onInitial() {

        // If the type is neither value, the grid gets no adapter and no click listener.
        if(MainActivity.currentShowingDMType == MainActivity.DM_TYPE.DM_2016){
            initBadRiver2016DMData(null, null);
            // The title counts the loaded list, and the 2016 loader skips records with an unknown
            // class. Example: 10 records with 1 unknown give a count of 9.
            tv_title.setText("劣Ⅴ类水质断面"+dmNameListItems.size()+"个");
            MyGridViewAdapter dmNameAdapter = new MyGridViewAdapter(this, dmNameListItems);
            dmGridView.setAdapter(dmNameAdapter);

            dmGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick (AdapterView <?> parent, View view, int position, long id){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // position matches dmNameListItems because the adapter was built over that
                    // same list.
                    bundle.putString("DMName", dmNameListItems.get(position).get("section").toString());
                    intent.putExtras(bundle);
                    setResult(MainActivity.DMDATA, intent);
                    finish();
                }
            });
        }else if(MainActivity.currentShowingDMType == MainActivity.DM_TYPE.DM_2014){
            initialDmData(null, null);
            // Unlike the 2016 branch, this title is fixed text, not the list size.
            tv_title.setText("全省省控断面221个");
            MyGridViewAdapter dmNameAdapter = new MyGridViewAdapter(this, dmNameListItems);
            dmGridView.setAdapter(dmNameAdapter);
            dmGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick (AdapterView <?> parent, View view, int position, long id){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("DMName", dmNameListItems.get(position).get("section").toString());
                    intent.putExtras(bundle);
                    setResult(MainActivity.DMDATA, intent);
                    finish();
                }
            });
        }


        context = this;
        MyDMDBM = new DMDBM(this);

        // If the extra is missing, selectCode is null and the area popup starts on the first city.
        selectCode = getIntent().getStringExtra("selectCode");
        // This inflated view is only used as the anchor passed to showAtLocation.
        parentView = getLayoutInflater().inflate(R.layout.activity_main, null);

        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.adminarea_popupwin, null);
        selArea_popup = (LinearLayout) view.findViewById(R.id.ll_adminAreaPop);
        province_spinner = (Spinner) view.findViewById(R.id.province_spinner);
        city_spinner = (Spinner) view.findViewById(R.id.city_spinner);
        county_spinner = (Spinner) view.findViewById(R.id.county_spinner);
        cancel_bt = (Button)view.findViewById(R.id.bt_areapopwin_cancel);
        ok_bt = (Button)view.findViewById(R.id.bt_areapopwin_ok);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so the focusable, outside-touchable popup can be dismissed
        // by touching outside it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        adminAreaDBM = new AdminAreaDBM(this);

        // Listeners are attached before the adapters and selections are set. The city listener
        // acts only while the popup is showing, so the setup selections do not replace the county
        // list built in initialAdminAreaName.
        loadSpinner();
        initialAdminAreaName();

    }

    private void initialAdminAreaName() {
        try {
            // Example: selectCode "12345678" is looked up as "12340000", and the first two
            // characters of the returned name become the city. A selectCode shorter than four
            // characters throws here, and the catch leaves all three spinners without adapters.
            String sCityName = selectCode == null ? MyDMDBM.getAreaName(null)[0]
                    : adminAreaDBM.getNameByCode(selectCode.substring(0, 4) + "0000").substring(0, 2);

            ArrayAdapter<String> province_adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, proNames);
            province_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            province_spinner.setAdapter(province_adapter);

            cityNames = MyDMDBM.getAreaName(null);
            ArrayAdapter<String> city_adapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_spinner_item, cityNames);
            city_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            city_spinner.setAdapter(city_adapter);

            countyNames = MyDMDBM.getAreaName(sCityName);
            ArrayAdapter<String> county_adapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_spinner_item, countyNames);
            county_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            county_spinner.setAdapter(county_adapter);

            province_spinner.setSelection(0, true);
            // If no city matches sCityName, the city spinner stays on its first entry while the
            // counties are still those of sCityName.
            for (int i = 0; i < cityNames.length; i++) {
                if (sCityName.equals(cityNames[i])) {
                    city_spinner.setSelection(i, true);
                    break;
                }
            }
            county_spinner.setSelection(0, true);
        } catch (Exception e) {
            Log.e("initialAdminAreaName()", e.getMessage());
        }
    }

    // 水质详细信息查看按钮
    public void waterDetail_onClick(View v){
        try{
            Intent intent = new Intent(this, WaterQualityActivity.class);
            startActivity(intent);
        }catch(Exception e){
            Log.i("waterDetail_onClick()", e.getMessage());
        }
    }

    // 选择区域
    public void selectArea_onclick(View v){
        // 显示区域选取界面
        try{
            if(pop == null){
                Toast.makeText(getApplication(), "设备未联网，河道督查应用无法正常运行", Toast.LENGTH_LONG).show();
            }else{
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                selArea_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
            }
        }catch(Exception e){
            Log.i("selectArea_onclick()", e.getMessage());
        }

    }

    // 添加监听方法
    private void loadSpinner() {

        try {
            province_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    if (!pop.isShowing()) {
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    // Counties reload only for changes made while the popup is visible, so
                    // setSelection calls during setup are ignored.
                    if (pop.isShowing()) {
                        String cityName = city_spinner.getSelectedItem()
                                .toString();

                        countyNames = MyDMDBM.getAreaName(cityName);
                        ArrayAdapter<String> county_adapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_item, countyNames);
                        county_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        county_spinner.setAdapter(county_adapter);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            ok_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cityName = city_spinner.getSelectedItem().toString();
                    String countyName = county_spinner.getSelectedItem().toString();

                    // The current data type picks the filtered reload; the list and counters are
                    // rebuilt before the grid gets a new adapter.
                    if(MainActivity.currentShowingDMType == MainActivity.DM_TYPE.DM_2016){
                        initBadRiver2016DMData(cityName, countyName);
                    }else if(MainActivity.currentShowingDMType == MainActivity.DM_TYPE.DM_2014){
                        initialDmData(cityName, countyName);
                    }

                    MyGridViewAdapter dmNameAdapter = new MyGridViewAdapter(DmDetailActivity.this, dmNameListItems);
                    dmGridView.setAdapter(dmNameAdapter);

                    // 添加监听事件(注释后将不能监听到点中哪个项)
                    dmGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        // parent接口数据源的类型  view代表某一项的view position代表项的位置 id代表行的id
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("DMName", dmNameListItems.get(position).get("section").toString());
                            intent.putExtras(bundle);
                            setResult(MainActivity.DMDATA, intent);
                            finish();
                        }
                    });

                    // Stops the fade-in started in selectArea_onclick before hiding the popup.
                    selArea_popup.clearAnimation();
                    pop.dismiss();
                }
            });
            cancel_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selArea_popup.clearAnimation();
                    pop.dismiss();
                }
            });
        } catch (Exception e) {
            Log.e("loadSpinner()", e.getMessage());
        }
    }

    private void initBadRiver2016DMData(String city, String county){
        try {

            // Clearing first keeps only this query's sections; the counters below also start at
            // zero on each call.
            dmNameListItems.clear();

            int firstDm = 0;
            int secondDm = 0;
            int thirdDm = 0;
            int fourDm = 0;
            int fifthDm = 0;
            int sixDm = 0;

            BadRiverDM2016DBM dbm = new BadRiverDM2016DBM(DmDetailActivity.this);
            // onInitial passes null for both filters; the OK button passes the spinner choices.
            List<BadRiver2016> listDmLocal = dbm.getBadRiver2016Data(city, county);
            // The database is closed right after the read, since the records are already in
            // memory.
            dbm.closeDB();

            for (BadRiver2016 badriver2016 : listDmLocal) {
                String dmClass = badriver2016.getQuality();
                // Example: qualities Ⅰ, Ⅲ, 劣Ⅴ and one unrecognised value give counts 1,0,1,0,0,1
                // and a list of three. A null quality makes the switch throw, and the catch only
                // logs it, leaving the labels unchanged and the list partly filled.
                switch (dmClass){
                    case "Ⅰ":
                        firstDm++;
                        break;
                    case "Ⅱ":
                        secondDm++;
                        break;
                    case "Ⅲ":
                        thirdDm++;
                        break;
                    case "Ⅳ":
                        fourDm++;
                        break;
                    case "Ⅴ":
                        fifthDm++;
                        break;
                    case "劣Ⅴ":
                        sixDm++;
                        break;
                    default:
                        // 未知水质类别的断面不加入列表
                        continue;
                }

                Map<String, Object> listItem = new HashMap<String, Object>();
                listItem.put("waterQuality", badriver2016.getQuality());
                listItem.put("section", badriver2016.getSection());
                dmNameListItems.add(listItem);
            }

            // The six labels show the counts in class order, from Ⅰ to 劣Ⅴ.
            tv_dmDetail1.setText(String.valueOf(firstDm));
            tv_dmDetail2.setText(String.valueOf(secondDm));
            tv_dmDetail3.setText(String.valueOf(thirdDm));
            tv_dmDetail4.setText(String.valueOf(fourDm));
            tv_dmDetail5.setText(String.valueOf(fifthDm));
            tv_dmDetail6.setText(String.valueOf(sixDm));
        }catch (Exception e){
            Log.e("断面" , e.getMessage());
        }
    }

    private void initialDmData(String city, String town) {
        try {

            dmNameListItems.clear();

            int firstDm = 0;
            int secondDm = 0;
            int thirdDm = 0;
            int fourDm = 0;
            int fifthDm = 0;
            int sixDm = 0;

            DMDBM dmDBM = new DMDBM(this);
            List<DM> listDmLocal = dmDBM.getDMData(city, town);
            dmDBM.closeDB();

            for (DM dm : listDmLocal) {
                String dmClass = dm.getWaterQuality();
                // With no default case, a record of any other class is still listed but counted
                // nowhere. Example: qualities Ⅱ and "X" list two sections but the counts sum to 1.
                switch (dmClass){
                    case "Ⅰ":

                        firstDm++;
                        break;
                    case "Ⅱ":
                        secondDm++;
                        break;
                    case "Ⅲ":
                        thirdDm++;
                        break;
                    case "Ⅳ":
                        fourDm++;
                        break;
                    case "Ⅴ":
                        fifthDm++;
                        break;
                    case "劣Ⅴ":
                        sixDm++;
                        break;
                }

                Map<String, Object> listItem = new HashMap<>();
                listItem.put("waterQuality", dm.getWaterQuality().toString());
                listItem.put("section", dm.getSection().toString());
                dmNameListItems.add(listItem);
            }

            tv_dmDetail1.setText(String.valueOf(firstDm));
            tv_dmDetail2.setText(String.valueOf(secondDm));
            tv_dmDetail3.setText(String.valueOf(thirdDm));
            tv_dmDetail4.setText(String.valueOf(fourDm));
            tv_dmDetail5.setText(String.valueOf(fifthDm));
            tv_dmDetail6.setText(String.valueOf(sixDm));
        }catch (Exception e){
            Log.e("断面" , e.getMessage());
        }
    }

    /**
     * Closes the screen without setting a result.
     */
    public void DmActivityClickBack(View v){
        finish();
    }
}
