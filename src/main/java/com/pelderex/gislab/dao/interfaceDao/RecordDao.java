/*
 * Contract for storing Record entries, with per-user reads of unsynced rows as a cursor and of
 * point problems as a list.
 */
package com.pelderex.gislab.dao.interfaceDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelderex.gislab.model.Record;

import java.util.List;

public interface RecordDao {

	public SQLiteDatabase openDB();

	public void closeDB();

	public void Add(List<Record> lsRecord);

	public ContentValues GetContentValues(Record record);

	/**
	 * Unlike the other writes it returns an int; getOneLine looks rows up by a String id, while
	 * deleteOneLine takes an int.
	 */
	public int update(Record record);

	public long insertOneLine(Record record);

	public boolean deleteOneLine(int id);

	public boolean deleteAllData();

	public Record getOneLine(String id);

	public Cursor GetUnSyncRecords(String userID);

	public Cursor GetAllCursorData();

	public List<Record> getAnyPointProblem(String userId);

}
