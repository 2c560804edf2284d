/*
 * Records which photos each user has taken of each river and whether each has been submitted, in
 * the table "PhotoTable". A photo is identified by its userId, riverId and photoName together. The
 * constructor opens one database handle that every method shares until closeDB.
 * insertOrUpdatePhoto adds a new photo or marks an unsubmitted one as submitted, updateSubmitted
 * writes any given flag value, and getUnsubPhotosByUserId lists a user's photos whose flag is
 * still 0.
 */
package com.pelderex.gislab.dao.DBManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelderex.gislab.dao.DBHelper.PhotoRecordDBHelper;
import com.pelderex.gislab.dao.interfaceDao.PhotoRecordDao;
import com.pelderex.gislab.model.RiverPhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoRecordDBM implements PhotoRecordDao {
    private static final String PhotoTableName="PhotoTable";
    private PhotoRecordDBHelper dbHelper;
    private SQLiteDatabase db;
    private Context context;

    public PhotoRecordDBM(Context _context){
        this.context=_context;
        db= openDB();
    }

    @Override
    public SQLiteDatabase openDB() {
        dbHelper=new PhotoRecordDBHelper(context);
        return dbHelper.getReadableDatabase();
    }

    @Override
    public void closeDB() {
        db.close();
    }

    @Override
    public long insertOnePhoto(RiverPhoto photo) {
        // Returns the new row id from SQLiteDatabase.insert, or -1 if the row could not be
        // inserted.
        ContentValues initialValues=GetContentValues(photo);
        return db.insert(PhotoTableName,null,initialValues);
    }

    @Override
    public boolean deleteOnePhoto(RiverPhoto photo) {
        return false;
    }

    @Override
    public void Add(List<RiverPhoto> photo) {

    }

    @Override
    public void update(RiverPhoto photo) {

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
    public ContentValues GetContentValues(RiverPhoto photo) {
        ContentValues initialValues=new ContentValues();
        initialValues.clear();
        initialValues.put("userId", photo.getUserId());
        initialValues.put("riverId", photo.getRiverId());
        initialValues.put("photoName", photo.getPhotoName());
        // SQLite stores the boolean as 1 or 0, which is what the isSubmitted=0 and isSubmitted=1
        // conditions in the other methods compare against.
        initialValues.put("isSubmitted", photo.isSubmitted());

        return initialValues;
    }

    @Override
    public List<RiverPhoto> getUnsubPhotosByUserId(String userId){
        // Returns an empty list when the user has no unsubmitted photos and null when any step
        // throws, so callers have to tell these two cases apart.
        List<RiverPhoto> listRiverPhoto = null;
        try {
            listRiverPhoto = new ArrayList<>();
            RiverPhoto riverPhoto = null;
            Cursor cursor = null;

            String strSql="select * from "+PhotoTableName+" where userId=? and isSubmitted=0";
            // String.valueOf turns a null userId into the text "null" rather than SQL NULL, so the
            // bind does not fail on null.
            cursor= db.rawQuery(strSql, new String[]{String.valueOf(userId)});

            if(cursor.getCount()>0){
                while(cursor.moveToNext()){
                    riverPhoto = new RiverPhoto();
                    riverPhoto.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    riverPhoto.setRiverId(cursor.getString(cursor.getColumnIndex("riverId")));
                    riverPhoto.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                    // The flag is set to false without being read, because the query already
                    // limits rows to isSubmitted=0.
                    riverPhoto.setSubmitted(false);

                    listRiverPhoto.add(riverPhoto);
                }
            }
            cursor.close();
        }catch (Exception ex){
            ex.printStackTrace();
            listRiverPhoto = null;
        }

        return listRiverPhoto;
    }

    @Override
    public void insertOrUpdatePhoto(RiverPhoto photo){
        Cursor cursor = null;
        String strSql = "select isSubmitted from "+PhotoTableName+" where userId=? and riverId=?"
                +" and photoName=?";
        Log.i("insertOrUpdatePhoto()",strSql);
        cursor = db.rawQuery(strSql, new String[]{String.valueOf(photo.getUserId()),
                String.valueOf(photo.getRiverId()), String.valueOf(photo.getPhotoName())});
        // If no row has this triple, the photo is inserted with its own isSubmitted value. If the
        // first match is 0 it is changed to 1, and if it is already 1 nothing changes, so
        // repeating the call after submission has no effect.
        if(cursor.getCount() <= 0){
            this.insertOnePhoto(photo);
        }else {
            cursor.moveToNext();
            int isSubmitted = cursor.getInt(0);

            if(isSubmitted == 0){
                strSql = "update "+PhotoTableName+" set isSubmitted=1 where userId=? and riverId=?"
                        +" and photoName=?";
                db.execSQL(strSql, new Object[]{photo.getUserId(), photo.getRiverId(), photo.getPhotoName()});
            }

        }
        cursor.close();
    }
    @Override
    public void updateSubmitted(RiverPhoto photo,int isSubmitted) {
        // isSubmitted is an int concatenated into the SQL while the three identifying values are
        // bound, and every row with that triple gets the new value.
        String strSql = "update "+PhotoTableName+" set isSubmitted="+isSubmitted+" where userId=?"
                +" and riverId=? and photoName=?";
        db.execSQL(strSql, new Object[]{photo.getUserId(), photo.getRiverId(), photo.getPhotoName()});
    }


}
