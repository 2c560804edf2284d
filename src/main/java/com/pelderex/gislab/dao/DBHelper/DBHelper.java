package com.pelderex.gislab.dao.DBHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelderex.gislab.dao.DBManager.RecordDBM;
import com.pelderex.gislab.util.StroageUtil;

/**
 * Opens Record.db in the work folder, the local store of RecordDBM's reports. Unlike the other
 * databases it is not copied from the assets: its table is created here.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 5;

    public DBHelper(Context context) {
        super(context, StroageUtil.getWorkFilePath() + "/Record.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(RecordDBM.SQL_CREATE_RECORD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(RecordDBM.SQL_DELETE_TABLE);
        onCreate(db);
    }
}
