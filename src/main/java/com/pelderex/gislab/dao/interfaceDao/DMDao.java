package com.pelderex.gislab.dao.interfaceDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelderex.gislab.model.DM;

import java.util.List;

/**
 * Data access contract for DM records. getDMData comes in an unfiltered form and a form taking a
 * city and a town.
 */
public interface DMDao {

    public SQLiteDatabase openDB();

    public void closeDB();

    public void Add(List<DM> lsDM);

    public ContentValues GetContentValues(DM DM);

    public void update(DM DM);

    public long insertOneLine(DM DM);

    public boolean deleteOneLine(int id);

    public boolean deleteAllData();

    public List<DM> getDMData();

    public List<DM> getDMData( String city, String town);

    public Cursor GetDMCursorData();
}
