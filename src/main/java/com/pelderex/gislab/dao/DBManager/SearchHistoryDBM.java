/*
 * Keeps each user's search terms in SearchHistoryTable, one row per userId and term, with a time
 * that is refreshed when the term is searched again. getTop10HistoryByUserId reads terms newest
 * first, and clearHistory removes a user's rows. All methods share the database handle the
 * constructor opens.
 */
package com.pelderex.gislab.dao.DBManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelderex.gislab.dao.DBHelper.SearchHistoryDBHelper;
import com.pelderex.gislab.dao.interfaceDao.SearchHistoryDao;
import com.pelderex.gislab.model.SearchHistory;

public class SearchHistoryDBM implements SearchHistoryDao {

	private Context context;
	private SearchHistoryDBHelper dbHelper;
	private SQLiteDatabase db;
	private static final String SearchHistoryTable = "SearchHistoryTable";
	
	public SearchHistoryDBM(Context _context){
		context = _context;
		db = openDB();
	}

	@Override
	public SQLiteDatabase openDB() {
		dbHelper = new SearchHistoryDBHelper(context);
		return dbHelper.getReadableDatabase();
	}

	@Override
	public void closeDB() {
		db.close();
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
	public ContentValues GetContentValues(SearchHistory searchHistory) {
		ContentValues initialValues = new ContentValues();
		initialValues.clear();
		initialValues.put("userId", searchHistory.getUserId());
		initialValues.put("historyRecord", searchHistory.getHistoryRecord());
		initialValues.put("time",	searchHistory.getTime());
		return initialValues;
	}

	@Override
	public String[] getTop10HistoryByUserId(String userId) {
		//按着时间倒叙排列，输出最近的10个搜索记录
		String strSql = "select historyRecord from " + SearchHistoryTable +
				" where userId=? order by time desc";
		Cursor cursor = db.rawQuery(strSql,new String[]{String.valueOf(userId)});
		int rowCnt = cursor.getCount();
		
		String[] recordArr = null;
		// The array is sized to the smaller of rowCnt and 10: 14 matching rows give 10 slots, 3
		// rows give 3, and none gives an empty array.
		if(rowCnt > 10)
			recordArr = new String[10];
		else
			recordArr = new String[rowCnt];
		
		cursor.moveToNext();//移到第一行
		
		// Both bounds stop the loop at the array length, so on an empty result the loop body never
		// reads the cursor.
		for(int i = 0; i < rowCnt && i < 10; i++){
			recordArr[i] = cursor.getString(0);
			cursor.moveToNext();
		}
		cursor.close();
		return recordArr;
	}

	@Override
	public void insertOrUpdateHistory(SearchHistory searchHistory) {
		String strSql = "select historyRecord from "+SearchHistoryTable+" where userId=? and historyRecord=?";
		Cursor cursor = db.rawQuery(strSql,new String[]{String.valueOf(searchHistory.getUserId()),
				String.valueOf(searchHistory.getHistoryRecord())});
		// The count for this user and term decides between insert and update, which keeps each
		// term once per user.
		int rowCnt = cursor.getCount();
		cursor.close();
		
		if(rowCnt <= 0)
		{
			ContentValues initialValues = GetContentValues(searchHistory);
			db.insert(SearchHistoryTable, null, initialValues);
		}else{
			// Only time changes, so searching a term again moves it up in
			// getTop10HistoryByUserId's time-descending order.
			strSql = "update "+SearchHistoryTable+" set time=? where userId=? and historyRecord=?";
			db.execSQL(strSql, new Object[]{searchHistory.getTime(), String.valueOf(searchHistory.getUserId()),
					String.valueOf(searchHistory.getHistoryRecord())});
		}
		
	}

	public void clearHistory(String userId) {
		// Removes every term for this user; other users' rows stay.
		String strSql = "delete from "+SearchHistoryTable+" where userId=?" ;
		db.execSQL(strSql, new Object[]{String.valueOf(userId)});
	}

}
