/*
 * Reads and writes river-section rows in the table "badriver201606", mapping each row to a
 * BadRiver2016 object by column name. The constructor opens the database once, and every method
 * shares that handle until closeDB. The no-argument getBadRiver2016Data returns every row through
 * the cursor that getBadRiver2016CursorData hands out. The two-argument version drops rows whose
 * quality is 'assit', can filter city and county by substring, and sorts by quality.
 * getContentValues and constructBadRiver2016ByCursor use the same thirteen column names, one for
 * writing and one for reading.
 */
package com.pelderex.gislab.dao.DBManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelderex.gislab.dao.DBHelper.BadRiverDM2016DBHelper;
import com.pelderex.gislab.dao.interfaceDao.BadRiverDM2016Dao;
import com.pelderex.gislab.model.BadRiver2016;

import java.util.ArrayList;
import java.util.List;

public class BadRiverDM2016DBM implements BadRiverDM2016Dao {
    private static final String TableDM = "badriver201606";
    private BadRiverDM2016DBHelper dbHelper;
    private SQLiteDatabase db;
    private Context context;

    public BadRiverDM2016DBM(Context context){
        this.context =context;
        db = openDB();
    }

    @Override
    public SQLiteDatabase openDB() {
        dbHelper = new BadRiverDM2016DBHelper(context);
        return  dbHelper.getReadableDatabase();
    }

    @Override
    public void closeDB() {
        db.close();
    }

    @Override
    public void add(List<BadRiver2016> badRiver2016s) {

    }

    @Override
    public void update(BadRiver2016 badRiver2016) {

    }

    @Override
    public long insertOneLine(BadRiver2016 badRiver2016) {
        ContentValues initialValues = getContentValues(badRiver2016);
        return db.insert(TableDM,null,initialValues);
    }

    @Override
    public Cursor getBadRiver2016CursorData() {
        // num sorts ascending, and within equal num, id sorts descending; whoever receives this
        // cursor owns it and must close it.
        String sqlStr = "select * from "+TableDM+" order by num,id desc";
        Cursor cursor = db.rawQuery(sqlStr,null);
        return cursor;
    }

    @Override
    public boolean deleteOneLine(int rowID) {
        return false;
    }

    @Override
    public boolean deleteAllData() {
        return false;
    }

    @Override
    public List<BadRiver2016> getBadRiver2016Data() {
        // The cursor from getBadRiver2016CursorData is closed here once the last row has been
        // mapped.
        List<BadRiver2016> datas = new ArrayList<BadRiver2016>();
        BadRiver2016 data;
        Cursor cursor = getBadRiver2016CursorData();
        while(cursor.moveToNext()){
            data = constructBadRiver2016ByCursor(cursor);
            datas.add(data);
        }
        cursor.close();
        return datas;
    }

    @Override
    public List<BadRiver2016> getBadRiver2016Data(String city, String town) {
        // Even with no filter, rows whose quality is 'assit' are left out, and the results sort by
        // the quality text.
        String sqlStr = "select * from "+ TableDM +" where quality != 'assit' order by quality";
        String[] args = null;
        // If either argument is non-null, both LIKE filters apply as substring matches. A null
        // argument becomes "%%", which matches any text. For example, city "Hang" with town null
        // gives "%Hang%" and "%%".
        if(city != null || town != null){
            sqlStr = "select * from " + TableDM +" where quality != 'assit' and city like ?"
                    + " and county like ? order by quality";
            args = new String[]{"%" + (city == null ? "" : city) + "%", "%" + (town == null ? "" : town) + "%"};
        }
        // In the unfiltered case args stays null, which rawQuery accepts because that SQL has no
        // placeholders.
        Cursor cursor = db.rawQuery(sqlStr,args);
        List<BadRiver2016> datas = new ArrayList<BadRiver2016>();
        BadRiver2016 data;
        while (cursor.moveToNext()){
            data = constructBadRiver2016ByCursor(cursor);
            datas.add(data);
        }
        cursor.close();
        return datas;
    }


    @Override
    public ContentValues getContentValues(BadRiver2016 badRiver2016) {
        ContentValues initialValues = new ContentValues();
        initialValues.clear();
        // These keys must match the names constructBadRiver2016ByCursor reads back; renaming a
        // column on only one side breaks the round trip.
        initialValues.put("id",badRiver2016.getId());
        initialValues.put("city",badRiver2016.getCity());
        initialValues.put("county",badRiver2016.getCounty());
        initialValues.put("system",badRiver2016.getSystem());
        initialValues.put("river",badRiver2016.getRiver());
        initialValues.put("section",badRiver2016.getSection());
        initialValues.put("type",badRiver2016.getType());
        initialValues.put("functype",badRiver2016.getFunctype());
        initialValues.put("quality",badRiver2016.getQuality());
        initialValues.put("lon",badRiver2016.getLon());
        initialValues.put("lat",badRiver2016.getLat());
        initialValues.put("data",badRiver2016.getData());
        initialValues.put("angle",badRiver2016.getAngle());

        return initialValues;
    }

    /**
     * 由 cursor 构建 对应的河流对象
     */
    private BadRiver2016 constructBadRiver2016ByCursor(Cursor cursor) {
        // Columns are found by name, so the column order of select * does not matter;
        // getColumnIndex returns -1 for a missing column, and the get call that follows then
        // fails.
        BadRiver2016 data = new BadRiver2016();
        data.setId(cursor.getInt(cursor.getColumnIndex("id")));
        data.setCity(cursor.getString(cursor.getColumnIndex("city")));
        data.setCounty(cursor.getString(cursor.getColumnIndex("county")));
        data.setSystem(cursor.getString(cursor.getColumnIndex("system")));
        data.setRiver(cursor.getString(cursor.getColumnIndex("river")));
        data.setSection(cursor.getString(cursor.getColumnIndex("section")));
        data.setType(cursor.getString(cursor.getColumnIndex("type")));
        data.setFunctype(cursor.getString(cursor.getColumnIndex("functype")));
        data.setQuality(cursor.getString(cursor.getColumnIndex("quality")));
        // lon, lat and angle are read as doubles, id as an int, and all other fields as strings.
        data.setLon(cursor.getDouble(cursor.getColumnIndex("lon")));
        data.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
        data.setData(cursor.getString(cursor.getColumnIndex("data")));
        data.setAngle(cursor.getDouble(cursor.getColumnIndex("angle")));

        return data;
    }
}
