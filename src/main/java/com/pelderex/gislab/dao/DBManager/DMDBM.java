/*
 * Serves river monitoring sections from the table "section", converting rows to DM objects and
 * back. One database handle is opened in the constructor and reused by every query until closeDB.
 * getDMData returns either every row, ordered by num and then by ID descending, or only rows whose
 * waterQuality is not 'assit', filtered by city and county substrings and ordered by waterQuality.
 * getAreaName lists the distinct city names, or the county names within one city, from the same
 * non-'assit' rows that those filters test.
 */
package com.pelderex.gislab.dao.DBManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelderex.gislab.dao.DBHelper.DMDBHelper;
import com.pelderex.gislab.dao.interfaceDao.DMDao;
import com.pelderex.gislab.model.DM;

import java.util.ArrayList;
import java.util.List;

public class DMDBM  implements DMDao {
    private static final String TableDM="section";
    private DMDBHelper dbHelper;
    private SQLiteDatabase db;
    private Context context;

    public DMDBM(Context context){
        this.context=context;
        db= openDB();
    }

    @Override
    public SQLiteDatabase openDB() {
        dbHelper=new DMDBHelper(context);
        return dbHelper.getReadableDatabase();
    }

    @Override
    public void closeDB() {
        db.close();
    }

    @Override
    public long insertOneLine(DM dm) {
        ContentValues initialValues=GetContentValues(dm);
        return db.insert(TableDM,null,initialValues);
    }

    @Override
    public boolean deleteOneLine(int rowID) {
        return false;
    }

    @Override
    public void Add(List<DM> DMs) {

    }

    @Override
    public void update(DM dm) {

    }

    @Override
    public Cursor GetDMCursorData() {
        // num sorts ascending, and within equal num, ID sorts descending; the cursor is returned
        // open, and the caller must close it.
        String sqlStr="select * from "+TableDM +" order by num,ID desc";
        Cursor cursor=db.rawQuery(sqlStr,null);
        return cursor;
    }

    @Override
    public boolean deleteAllData() {
        return false;
    }

    @Override
    public ContentValues GetContentValues(DM dm) {
        ContentValues initialValues=new ContentValues();
        initialValues.clear();
        // The model's row id is stored as RecNo, separate from ID; constructDMByCursor reads ID
        // but not RecNo.
        initialValues.put("RecNo",dm.getRowid());
        initialValues.put("ID",dm.getID());
        initialValues.put("city",dm.getCity());
        initialValues.put("waterSys",dm.getWaterSys());
        initialValues.put("function",dm.getFunction());
        initialValues.put("river",dm.getRiver());
        initialValues.put("county",dm.getCounty());
        initialValues.put("section",dm.getSection());
        initialValues.put("waterQuality",dm.getWaterQuality());
        initialValues.put("latitude",dm.getLatitude());
        initialValues.put("longitude",dm.getLongitude());
        initialValues.put("plan",dm.getPlan());
        initialValues.put("Angle",dm.getAngle());

        return initialValues;
    }

    @Override
    public List<DM> getDMData() {
        List<DM> listDM=new ArrayList<DM>();
        DM dm;
        // The cursor comes from GetDMCursorData and is closed here after every row has been turned
        // into a DM.
        Cursor cursor=GetDMCursorData();
        while(cursor.moveToNext()){
            dm = constructDMByCursor(cursor);
            listDM.add(dm);
        }
        cursor.close();

        return listDM;
    }

    @Override
    public List<DM> getDMData(String city, String town) {
        // With no city and no town, this query still drops rows whose waterQuality is 'assit'.
        String sqlStr="select * from "+ TableDM +" where waterQuality != 'assit' order by waterQuality";
        String[] args = null;
        // If either argument is non-null, both LIKE filters apply. A null argument turns into the
        // pattern "%%", which matches any text, e.g. city "Hang" with town null gives "%Hang%" and "%%".
        if(city != null || town != null){
            sqlStr = "select * from " +TableDM+" where waterQuality != 'assit' and city like ?"
                    +" and county like ? order by waterQuality";
            args = new String[]{"%"+(city == null ? "" : city)+"%", "%"+(town == null ? "" : town)+"%"};
        }
        Cursor cursor = db.rawQuery(sqlStr,args);
        List<DM> listDM=new ArrayList<DM>();
        DM dm;
        while(cursor.moveToNext()){
            dm = constructDMByCursor(cursor);
            listDM.add(dm);
        }
        cursor.close();
        return listDM;
    }


    /**
     * 获取地级市名称 或 县区名称
     * @param area 若area为 null 则为获取城市名称，否则为获取 area 地级市的县区名称
     * @return String[]
     */
    public String[] getAreaName(String area) {
        String[] cityNames=null;

        String strSql;
        String[] args = null;
        // A null area lists the distinct cities. Otherwise area is bound to LIKE with no wildcards
        // added, so it matches a city equal to it, ignoring ASCII case, unless area itself
        // contains % or _.
        if(area == null){
            strSql="select distinct(city) from "+TableDM+" where waterQuality != 'assit'";
        }else{
            strSql="select distinct(county) from "+TableDM+" where city like ? and  waterQuality != 'assit'";
            args = new String[]{area};
        }
        Log.i("getAreaName()",strSql);

        Cursor cursor= db.rawQuery(strSql,args);
        int i=0;
        // Null is returned when nothing matches. For counties the array has one extra slot, filled
        // with an empty string after the last name: 3 counties give a length-4 array ending in "".
        // Passed to getDMData as town, that "" becomes the pattern "%%" and matches any county.
        if(cursor.getCount()>0){
            if(area == null){
                cityNames=new String[cursor.getCount()];
            }else{
                cityNames=new String[cursor.getCount()+ 1];
            }
            while(cursor.moveToNext()){
                cityNames[i++]=cursor.getString(0);
            }
            if(area!=null){
                cityNames[i++] = "";
            }
        }
        cursor.close();

        return cityNames;
    }


    /**
     * 由 cursor 构建 对应的河流对象
     */
    private DM constructDMByCursor(Cursor cursor) {
        // Fields are filled by column name; RecNo is not read, so the object's rowid is left
        // unset.
        DM dm = new DM();
        dm.setID(cursor.getInt(cursor.getColumnIndex("ID")));
        dm.setCity(cursor.getString(cursor.getColumnIndex("city")));
        dm.setCounty(cursor.getString(cursor.getColumnIndex("county")));
        dm.setFunction(cursor.getString(cursor.getColumnIndex("function")));
        dm.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        dm.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        dm.setPlan(cursor.getString(cursor.getColumnIndex("plan")));
        dm.setRiver(cursor.getString(cursor.getColumnIndex("river")));
        dm.setSection(cursor.getString(cursor.getColumnIndex("section")));
        dm.setWaterQuality(cursor.getString(cursor.getColumnIndex("waterQuality")));
        dm.setWaterSys(cursor.getString(cursor.getColumnIndex("waterSys")));
        dm.setAngle(cursor.getDouble(cursor.getColumnIndex("Angle")));

        return dm;
    }
}
