/*
 * Looks up administrative areas in the SQLite table "AmdinAreaTable" through one database handle,
 * opened in the constructor and kept in a field for every later query. A province is a row whose
 * name equals its fullName. Child areas are rows whose parentID equals a parent's rowid, so
 * getNamesByParentName resolves a fullName to a rowid and then hands off to getNamesByParentID.
 * The other lookups map a fullName to the first six characters of its code, and a code back to its
 * name. closeDB closes the shared handle, so it belongs after the last query.
 */
package com.pelderex.gislab.dao.DBManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelderex.gislab.dao.DBHelper.AdminAreaDBHelper;
import com.pelderex.gislab.dao.interfaceDao.AdminAreaDao;
import com.pelderex.gislab.model.AdminArea;

import java.util.List;

public class AdminAreaDBM implements AdminAreaDao {
    private static final String TableName="AmdinAreaTable";
    private AdminAreaDBHelper dbHelper;
    private SQLiteDatabase db;
    private Context context;

    /**
     * Opening the database here means every query method can use db straight away without opening
     * it itself.
     */
    public AdminAreaDBM(Context _context){
        this.context=_context;
        db= openDB();
    }

    @Override
    public SQLiteDatabase openDB() {
        // Each call builds a new helper and replaces dbHelper; the database it returns is what the
        // constructor stores in db.
        dbHelper=new AdminAreaDBHelper(context);
        return dbHelper.getReadableDatabase();
    }

    @Override
    public void closeDB() {
        db.close();
    }

    @Override
    public long insertOneLine(AdminArea adminArea) {
        // Returns the new row's id from SQLiteDatabase.insert, or -1 if the insert fails, for
        // example on a constraint conflict.
        ContentValues initialValues=GetContentValues(adminArea);
        return db.insert(TableName,null,initialValues);
    }

    @Override
    public boolean deleteOneLine(int rowID) {
        return false;
    }

    @Override
    public void Add(List<AdminArea> adminAreas) {

    }

    @Override
    public void update(AdminArea adminArea) {

    }

    @Override
    public Cursor GetAllCursorData() {
        return null;
    }

    @Override
    public boolean deleteAllData() {
        return false;
    }

    @Override
    public ContentValues GetContentValues(AdminArea adminArea) {
        ContentValues initialValues=new ContentValues();
        initialValues.clear();
        // rowid is written explicitly, so the stored row keeps the id that child rows point to
        // through parentID.
        initialValues.put("rowid",adminArea.getRowid());
        initialValues.put("code",adminArea.getCode());
        initialValues.put("name",adminArea.getName());
        initialValues.put("fullName",adminArea.getFullName());
        initialValues.put("parentID",adminArea.getParentID());

        return initialValues;
    }

    //根据上级行政区 获取 区域名称
    @Override
    public String[] getNamesByParentName(String fullName){
        String[] areaNames=null;

        // The fullName is bound as a parameter, and the rowid of the first matching row becomes
        // the parentID for the child lookup.
        String strSql="select rowid from "+TableName+" where fullName = ?";
        Log.i("getNamesByParentName()",strSql);
        Cursor cursor=db.rawQuery(strSql,new String[]{String.valueOf(fullName)});
        cursor.moveToNext();
        int parentID = cursor.getInt(0);
        cursor.close();

        areaNames = getNamesByParentID(parentID);

        return areaNames;
    }


    //根据上级行政区ID 获取 区域名称
    @Override
    public String[] getNamesByParentID(int parentID){
        String[] areaNames=null;

        // Rows whose name equals fullName are excluded, which is the same test getProvinceNames
        // uses, so province rows are never listed as children; parentID is an int concatenated
        // straight into the SQL.
        String strSql="select name from "+TableName+" where parentID="+parentID+" and name!=fullName";
        Log.i("getNamesByParentID()",strSql);
        Cursor cursor=db.rawQuery(strSql,null);
        int i=0;
        // When no row matches, the result is null rather than an empty array, and callers must
        // handle that.
        if(cursor.getCount()>0){
            areaNames=new String[cursor.getCount()];
            while(cursor.moveToNext()){
                areaNames[i++]=cursor.getString(0);
            }
        }
        cursor.close();

        return areaNames;
    }

    //获取 省区域名称
    @Override
    public String[] getProvinceNames(){
        String[] proNames=null;

        // Provinces are exactly the rows whose short name and full name are the same text.
        String strSql="select name from "+TableName+" where name=fullName";

        Cursor cursor= db.rawQuery(strSql,null);
        int i=0;
        if(cursor.getCount()>0){
            proNames=new String[cursor.getCount()];
            while(cursor.moveToNext()){
                proNames[i++]=cursor.getString(0);
            }
        }
        cursor.close();

        return proNames;
    }

    //根据 fullName 获取 6位code
    @Override
    public String getCodeByFullName(String fullName)
    {
        String rst = null;
        String strSql = "select code from "+TableName+" where fullName = ?";
        Log.i("getCodeByFullName()",strSql);
        Cursor cursor = null;;
        try
        {
            cursor = db.rawQuery(strSql, new String[]{String.valueOf(fullName)});
        }
        catch(Exception ex)
        {
            String msg	=	ex.getMessage();
            throw ex;
        }

        // Returns null when no code matches. Otherwise only the first row is used and its code is
        // cut to six characters, e.g. "330106000000" gives "330106". A stored code shorter than
        // six characters makes substring throw.
        if(cursor.getCount()>0){
            cursor.moveToNext();
            String sCode = cursor.getString(0);
            Log.i("getCodeByFullName()",sCode);
            rst = sCode.substring(0,6);
        }
        cursor.close();
        return rst;
    }

    @Override
    public String getNameByCode(String sCode){
        // Matches the code exactly and returns the name from the first row found.
        String strSql = "select name from "+TableName+" where code = ?";
        Cursor cursor = db.rawQuery(strSql,new String[]{String.valueOf(sCode)});
        cursor.moveToNext();
        String sName = cursor.getString(0);
        cursor.close();
        return sName;
    }
}
