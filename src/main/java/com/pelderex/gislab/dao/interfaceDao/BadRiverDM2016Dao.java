/*
 * Contract for storing BadRiver2016 records in SQLite: bulk add, single insert, update and delete,
 * plus reads as a model list or as a raw cursor. Unlike most sibling contracts, its method names
 * start in lowercase.
 */
package com.pelderex.gislab.dao.interfaceDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelderex.gislab.model.BadRiver2016;

import java.util.List;

public interface BadRiverDM2016Dao {

	public SQLiteDatabase openDB();

	public void closeDB();

	public void add(List<BadRiver2016> lsBR);

	public ContentValues getContentValues(BadRiver2016 record);

	public void update(BadRiver2016 record);

	/**
	 * Returns a long, while both deletes report only success or failure as a boolean.
	 */
	public long insertOneLine(BadRiver2016 record);

	public boolean deleteOneLine(int id);

	public boolean deleteAllData();

    public List<BadRiver2016> getBadRiver2016Data();

    /**
     * Overload taking a city and a town, alongside the no-argument form that takes no
     * filter.
     */
    public List<BadRiver2016> getBadRiver2016Data(String city, String town);

    public Cursor getBadRiver2016CursorData();

}
