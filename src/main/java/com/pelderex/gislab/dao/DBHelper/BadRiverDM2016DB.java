/*
 * Holds column-name constants for the badriver201606 table; the class defines no create or drop
 * SQL for it.
 */
package com.pelderex.gislab.dao.DBHelper;

public class BadRiverDM2016DB {

    /**
     * The table name is private, and no member exposes it.
     */
    private static final String TableDM = "badriver201606";
    public static final String COLUMN_NAME_PK_UID ="id";
    public static final String COLUMN_NAME_SYSTEM = "system";
    public static final String COLUMN_NAME_DATA = "data";
    public static final String COLUMN_NAME_SECTION ="section";
    public static final String COLUMN_NAME_CITY="city";
    public static final String COLUMN_NAME_COUNTY="county";
    public static final String COLUMN_NAME_RIVER="river";
    public static final String COLUMN_NAME_FUNCTYPE="functype";
    public static final String COLUMN_NAME_TYPE="type";
    public static final String COLUMN_NAME_QUALITY="quality";
    /**
     * These location columns are named lat, lon and angle, unlike the latitude, longitude and
     * Angle names in DMDB.
     */
    public static final String COLUMN_NAME_LAT = "lat";
    public static final String COLUMN_NAME_LON = "lon";
    public static final String COLUMN_NAME_ANGLE = "angle";

}
