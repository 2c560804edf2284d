/*
 * Contract for a user's search history: single insert-or-update, clearing all rows, a raw cursor,
 * and a top-ten list per user as a string array.
 */
package com.pelderex.gislab.dao.interfaceDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelderex.gislab.model.SearchHistory;

public interface SearchHistoryDao {
	public SQLiteDatabase openDB();

	public void closeDB();

	public ContentValues GetContentValues(SearchHistory searchHistory);

	public void insertOrUpdateHistory(SearchHistory searchHistory);

    public boolean deleteAllData();

	public Cursor GetAllCursorData();

    public String[] getTop10HistoryByUserId(String userId);

}
