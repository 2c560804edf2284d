/*
 * Holds the table name, column names, and create and drop SQL for QSHTable, a table of river
 * sections. Each row records a river name, city and town, a section name and location, length,
 * start and end points, a problem and countermeasure, acceptance, two dir fields, a guid, and
 * geometry. Only the create statement fixes column types. Callers pair SQL_DELETE_QSH with
 * SQL_CREATE_QSH to rebuild the table from scratch.
 */
package com.pelderex.gislab.dao.DBHelper;

public class QSHDB {

    private static final String TableQSH = "QSHTable";
    public static final String COLUMN_NAME_ROWID ="rowid";
    public static final String COLUMN_NAME_PK_UID ="pk_uid";
    public static final String COLUMN_NAME_RIVERNAME ="river_name";
    public static final String COLUMN_NAME_CITY="city";
    public static final String COLUMN_NAME_TOWN="town";
    public static final String COLUMN_NAME_SECNAME="secname";
    public static final String COLUMN_NAME_LOCATION="location";
    public static final String COLUMN_NAME_LENGTH="length";
    public static final String COLUMN_NAME_STARTPOINT="startpoint";
    public static final String COLUMN_NAME_ENDPOINT="endpoint";
    public static final String COLUMN_NAME_PROBLEM="problem";
    public static final String COLUMN_NAME_COUNEASURE="couneasure";
    public static final String COLUMN_NAME_ACCEPTANCE="acceptance";
    public static final String COLUMN_NAME_DIRNAME="dirname";
    public static final String COLUMN_NAME_DIRPOS="dirpos";
    public static final String COLUMN_NAME_GUID = "guid";
    public static final String COLUMN_NAME_GEOMETRY = "geometry";

    /**
     * Only rowid and pk_uid are integer columns; the others, including length and geometry, are
     * text. Text length values therefore sort and compare as strings, so "10" orders before "9".
     * Geometry must be serialised to a string before it is stored.
     */
    public static final String SQL_CREATE_QSH =
            "CREATE TABLE " + TableQSH+ "("
                    + COLUMN_NAME_ROWID + " integer primary key autoincrement"
                    + "," + COLUMN_NAME_PK_UID + " integer"
                    + "," + COLUMN_NAME_RIVERNAME+" text"
                    + "," + COLUMN_NAME_CITY+" text"
                    + "," + COLUMN_NAME_TOWN+" text "
                    + "," + COLUMN_NAME_SECNAME+" text"
                    + "," + COLUMN_NAME_LOCATION+" text "
                    + "," + COLUMN_NAME_LENGTH +" text"
                    + "," + COLUMN_NAME_STARTPOINT+" text "
                    + "," + COLUMN_NAME_ENDPOINT+" text"
                    + "," + COLUMN_NAME_PROBLEM +" text "
                    + "," + COLUMN_NAME_COUNEASURE+" text"
                    + "," + COLUMN_NAME_ACCEPTANCE+" text"
                    + "," + COLUMN_NAME_DIRNAME +" text "
                    + "," + COLUMN_NAME_DIRPOS+" text "
                    + "," + COLUMN_NAME_GUID+" text "
                    + "," + COLUMN_NAME_GEOMETRY+" text"
                    + ")" ;
    /**
     * IF EXISTS lets this run safely before the table has ever been created.
     */
    public static final String SQL_DELETE_QSH = "DROP TABLE IF EXISTS "+TableQSH;
}
