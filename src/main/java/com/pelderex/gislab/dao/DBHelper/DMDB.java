/*
 * Holds column names and a drop statement for the section table; the class defines no create
 * statement.
 */
package com.pelderex.gislab.dao.DBHelper;

public class DMDB {

    private static final String TableDM = "section";
    /**
     * RecNo is the row-number column, and ID is a separate key column.
     */
    public static final String COLUMN_NAME_ROWID ="RecNo";
    public static final String COLUMN_NAME_PK_UID ="ID";
    public static final String COLUMN_NAME_WATERSYS = "waterSys";
    public static final String COLUMN_NAME_NUM ="num";
    public static final String COLUMN_NAME_SECTION ="section";
    public static final String COLUMN_NAME_CITY="city";
    public static final String COLUMN_NAME_COUNTY="county";
    public static final String COLUMN_NAME_RIVERNAME="river";
    public static final String COLUMN_NAME_FUNCTION="function";
    /**
     * The names "section" and "waterQuality" equal the map keys that DMListAdapter and
     * MyGridViewAdapter read.
     */
    public static final String COLUMN_NAME_WATERQUALITY="waterQuality";
    public static final String COLUMN_NAME_PLAN="plan";
    public static final String COLUMN_NAME_LATITUDE = "latitude";
    public static final String COLUMN_NAME_LONGTITUDE = "longitude";
    /**
     * Spelled with a capital A; SQLite matches column names without regard to case.
     */
    public static final String COLUMN_NAME_ANGLE = "Angle";

    public static final String SQL_DELETE_DM = "DROP TABLE IF EXISTS "+TableDM;
}
