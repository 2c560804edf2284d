package com.pelderex.gislab.dao.DBHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelderex.gislab.util.StroageUtil;

/**
 * Opens AdminArea.db in the work folder, where WelcomeActivity copies it from the assets. The
 * copied file already holds its table and user_version 1, so neither onCreate nor onUpgrade
 * runs on it.
 */
public class AdminAreaDBHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    public AdminAreaDBHelper(Context context) {
        super(context, StroageUtil.getWorkFilePath() + "/AdminArea.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
