/*
 * Holds column names and a drop statement for PhotoTable, which relates photo names to river and
 * user ids and a submitted flag.
 */
package com.pelderex.gislab.dao.DBHelper;

public class PhotoRecordDB {

    private static final String PhotoTableName = "PhotoTable";
    public static final String PHOTO_COLUMN_NAME_PHOTONAME ="photoName";
    public static final String PHOTO_COLUMN_NAME_RIVERID = "riverId";
    public static final String PHOTO_COLUMN_NAME_ISSUBMITTED = "isSubmitted";
    public static final String PHOTO_COLUMN_NAME_USERID = "userId";
    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS "+PhotoTableName;

}
