package com.pelderex.gislab.dao.interfaceDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelderex.gislab.model.QSH;

import java.util.List;

/**
 * Data access contract for QSH river records. Reads take an area code, matched against the start of
 * guid; deleteOneLine takes a rowid.
 */
public interface QSHDao {

	public SQLiteDatabase openDB();

	public void closeDB();

	public void Add(List<QSH> lsQSH);

	public ContentValues GetContentValues(QSH qsh);

	public void update(QSH qsh);

	public long insertOneLine(QSH qsh);

	public boolean deleteOneLine(int rowid);

	public boolean deleteAllData();

	public List<QSH> getQSHData(String code);

	/**
	 * Returns an array, so one code can yield several river names.
	 */
	public String[] getRiverNameByCode(String code);

	public Cursor GetQSHCursorData(String code);
}
