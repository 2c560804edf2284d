/*
 * Contract for keeping RiverPhoto entries and tracking which have been uploaded, with a read of
 * one user's unsubmitted photos and a single-row insert-or-update.
 */
package com.pelderex.gislab.dao.interfaceDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelderex.gislab.model.RiverPhoto;

import java.util.List;

public interface PhotoRecordDao {
	public SQLiteDatabase openDB();

	public void closeDB();

	public void Add(List<RiverPhoto> photos);

	public ContentValues GetContentValues(RiverPhoto photo);

	public void update(RiverPhoto photo);

	public long insertOnePhoto(RiverPhoto photo);

	/**
	 * Deletes by passing the whole RiverPhoto rather than a numeric id.
	 */
	public boolean deleteOnePhoto(RiverPhoto photo);

	public boolean deleteAllData();

	public Cursor GetAllCursorData();

    public void insertOrUpdatePhoto(RiverPhoto photo);

    public List<RiverPhoto>  getUnsubPhotosByUserId(String userId);

    /**
     * Takes the submitted flag as an int, though RiverPhoto holds it as a boolean.
     */
    public void updateSubmitted(RiverPhoto photo, int isSubmitted);

}
