package com.pelderex.gislab.dao.DBHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelderex.gislab.util.StroageUtil;

/**
 * Opens SearchHistory.db in the work folder, where WelcomeActivity copies it from the assets. The
 * copied file already holds its table and user_version 1, so neither onCreate nor onUpgrade
 * runs on it.
 */
public class SearchHistoryDBHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    public SearchHistoryDBHelper(Context context) {
        super(context, StroageUtil.getWorkFilePath() + "/SearchHistory.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SearchHistoryTable(userId text, historyRecord text, time text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
