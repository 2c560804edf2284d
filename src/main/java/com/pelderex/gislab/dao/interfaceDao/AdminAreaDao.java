/*
 * Contract for storing and looking up administrative-area records: bulk and single writes,
 * deletes, a raw cursor, and lookups between names and codes that return plain strings or string
 * arrays. closeDB takes no handle, so an implementation keeps track of the one openDB returns.
 */
package com.pelderex.gislab.dao.interfaceDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelderex.gislab.model.AdminArea;

import java.util.List;

public interface AdminAreaDao {

    public SQLiteDatabase openDB();

    public void closeDB();

    public void Add(List<AdminArea> lsAdminArea);

    public ContentValues GetContentValues(AdminArea admin);

    public void update(AdminArea admin);

    public long insertOneLine(AdminArea record);

    public boolean deleteOneLine(int id);

    public boolean deleteAllData();

    public Cursor GetAllCursorData();

    public String getCodeByFullName(String fullName);

    public String getNameByCode(String code);

    public String[] getProvinceNames();

    /**
     * Child names can be fetched by the parent's name or by the parent's numeric id.
     */
    public String[] getNamesByParentName(String parentName);

    public String[] getNamesByParentID(int parentID);

}
