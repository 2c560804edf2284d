/*
 * Reads river records from the QSHTable SQLite table and maps them to and from QSH objects. The
 * constructor opens one database handle through QSHDBHelper, and every query and insert shares it
 * until closeDB closes it. Lookups by code compare code, using LIKE, against a leading part of
 * guid. Other lookups match river_name or the whole guid. Both the single-row and the list lookups
 * build their objects through constructQSHByCursor, which needs rows selected with all columns.
 */
package com.pelderex.gislab.dao.DBManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelderex.gislab.dao.DBHelper.QSHDBHelper;
import com.pelderex.gislab.dao.interfaceDao.QSHDao;
import com.pelderex.gislab.model.QSH;

import java.util.ArrayList;
import java.util.List;

public class QSHDBM implements QSHDao {
	
	private Context context;
	private QSHDBHelper dbHelper;
	/**
	 * Opened once in the constructor and never reopened, so after closeDB any further call on this
	 * object fails.
	 */
	private SQLiteDatabase db;
	private static final String TableQSH = "QSHTable";
	
	public QSHDBM(Context c){
		this.context = c;
		// openDB also creates a fresh dbHelper, so it must run before any query.
		db = openDB();
	}

	@Override
	public SQLiteDatabase openDB() {
		dbHelper = new QSHDBHelper(context);  
		return dbHelper.getReadableDatabase();
	}

	@Override
	public void closeDB() {
		db.close();		
	}
	
	@Override
	public long insertOneLine(QSH river) {
		ContentValues initialValues = GetContentValues(river);
		return db.insert(TableQSH, null, initialValues);
	}	
	
	@Override
	public Cursor GetQSHCursorData(String code) {
		// SQLite's substr counts from 1, so a start of 0 with length 7 yields the first six
		// characters of guid. LIKE lets code carry % or _ wildcards and ignores case for ASCII
		// letters. At most 120 rows come back.
		String sqlStr = "select * from " + TableQSH + " where substr(guid,0,7) like ?" 
				+ " limit 120";
		// String.valueOf turns a null code into the text "null" rather than passing null to the
		// binder.
		Cursor cursor = db.rawQuery(sqlStr, new String[]{String.valueOf(code)});
		// The caller owns the returned cursor and must close it; getQSHData does so.
		return cursor;
	}
	
	@Override
	public boolean deleteOneLine(int rowID) {
		return false;
	}

	@Override
	public void Add(List<QSH> QSHs) {
		
	}

	@Override
	public void update(QSH QSHInfo) {
		
	}

	@Override
	public boolean deleteAllData() {
		return false;
	}

	@Override
	public ContentValues GetContentValues(QSH river) {
		// Keys are the table's column names, and insertOneLine hands these values straight to
		// insert, so a renamed column must change here and in constructQSHByCursor together.
		ContentValues initialValues = new ContentValues();
		initialValues.clear();
		initialValues.put("rowid", river.getRowid());
		initialValues.put("pk_uid", river.getPk_uid());
		initialValues.put("river_name", river.getRiver_name());
		initialValues.put("city", river.getCity());
		initialValues.put("town", river.getTown());
		initialValues.put("secname", river.getSecname());
		initialValues.put("location", river.getLocation());
		initialValues.put("length", river.getLength());
		initialValues.put("startpoint", river.getStartpoint());
		initialValues.put("endpoint", river.getEndpoint());
		initialValues.put("problem", river.getProblem());
		initialValues.put("couneasure", river.getCouneasure());
		initialValues.put("acceptance", river.getAcceptance());
		initialValues.put("dirname", river.getDirname());
		initialValues.put("dirpos", river.getDirpos());
		initialValues.put("guid", river.getGuid());
		initialValues.put("geometry", river.getGeometry());
		return initialValues;
	}

	@Override
	public List<QSH> getQSHData(String code) {
		List<QSH> listQSH = new ArrayList<QSH>();
		Cursor c = GetQSHCursorData(code);
		// moveToNext starts before the first row, so each matched row, up to 120, becomes one QSH
		// in query order. No match gives an empty list.
		while(c.moveToNext()){
			QSH river = constructQSHByCursor(c);
			listQSH.add(river);
		}
		c.close();
		return listQSH;
	}

	@Override
	public String[] getRiverNameByCode(String code) {
		String sqlStr = "select river_name from " + TableQSH + " where substr(guid,0,7) like ?" 
				+ " limit 120";
		Cursor cursor = db.rawQuery(sqlStr, new String[]{String.valueOf(code)});
		// getCount is at most 120 because of the limit, so the array holds exactly one name per
		// matched row.
		String[] riverArray = new String[cursor.getCount()];
		int i = 0;
		while(cursor.moveToNext()){
			riverArray[i] = cursor.getString(0);
			i++;
		}
		cursor.close();
		return riverArray;
	}

	public List<String> getRiverIdByCode(String code) {
		String sqlStr = "select guid from " + TableQSH + " where substr(guid,0,7) like ?" 
				+ " limit 120";
		Cursor cursor = db.rawQuery(sqlStr, new String[]{String.valueOf(code)});
		List<String> riverIds = new ArrayList<String>();
		
		while(cursor.moveToNext()){
			riverIds.add(cursor.getString(0));
		}
		cursor.close();
		return riverIds;
	}

	public QSH getRiverByNameAndDistrictCode(String name, String districtCode) {
		QSH river = null;
		// There is no limit here. When several rows share the name and prefix, only the first one
		// returned is used, and null means no match.
		String sqlStr = "select * from " + TableQSH + " where river_name = ? and substr(guid,0,7) like ?";
		Cursor cursor = db.rawQuery(sqlStr, new String[]{String.valueOf(name), String.valueOf(districtCode)});
		if(cursor.moveToNext()){
			river = constructQSHByCursor(cursor);
		}
		cursor.close();
		return river;
	}

	public QSH getQSHbyGuid(String guid) {
		QSH river = null;
		// Matches the whole guid, unlike the prefix queries above; returns null when not found.
		String sqlStr = "select * from " + TableQSH + " where guid = ?" ;
		Cursor cursor = db.rawQuery(sqlStr, new String[]{String.valueOf(guid)});
		if(cursor.moveToNext()){
			river = constructQSHByCursor(cursor);
		}
		cursor.close();
		return river;
	}

	/**
	 * 从游标中读取记录到QSH
	 */
	private QSH constructQSHByCursor(Cursor cursor) {
		// The cursor must already sit on a row and carry every column read below, which the select
		// * queries supply. Note that length is read as a string.
		QSH river = new QSH();
		
		river.setRowid(cursor.getInt(cursor.getColumnIndex("rowid")));
		river.setPk_uid(cursor.getInt(cursor.getColumnIndex("pk_uid")));
		river.setCity(cursor.getString(cursor.getColumnIndex("city")));
		river.setCouneasure(cursor.getString(cursor.getColumnIndex("couneasure")));
		river.setAcceptance(cursor.getString(cursor.getColumnIndex("acceptance")));
		river.setDirname(cursor.getString(cursor.getColumnIndex("dirname")));
		river.setDirpos(cursor.getString(cursor.getColumnIndex("dirpos")));
		river.setEndpoint(cursor.getString(cursor.getColumnIndex("endpoint")));
		river.setGeometry(cursor.getString(cursor.getColumnIndex("geometry")));
		river.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
		river.setLength(cursor.getString(cursor.getColumnIndex("length")));
		river.setLocation(cursor.getString(cursor.getColumnIndex("location")));
		river.setProblem(cursor.getString(cursor.getColumnIndex("problem")));
		river.setRiver_name(cursor.getString(cursor.getColumnIndex("river_name")));
		river.setSecname(cursor.getString(cursor.getColumnIndex("secname")));
		river.setStartpoint(cursor.getString(cursor.getColumnIndex("startpoint")));
		river.setTown(cursor.getString(cursor.getColumnIndex("town")));
		
		return river;
	}

	public QSH getRiverByName(String name) {
		QSH river = null;
		// Returns the first row with this exact name in any district, or null.
		String sqlStr = "select * from " + TableQSH + " where river_name = ?" ;
		Cursor cursor = db.rawQuery(sqlStr, new String[]{String.valueOf(name)});
		if(cursor.moveToNext()){
			river = constructQSHByCursor(cursor);
		}
		cursor.close();
		return river;
	}
	
}
