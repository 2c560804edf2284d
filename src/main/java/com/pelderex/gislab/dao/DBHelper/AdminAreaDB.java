/*
 * Holds the table name, column names, and create and drop SQL for the AmdinAreaTable table of
 * code, name, fullName and integer parentID columns.
 */
package com.pelderex.gislab.dao.DBHelper;

public class AdminAreaDB {

    private static final String TableName = "AmdinAreaTable";
    public static final String COLUMN_NAME_ROWID ="rowid";
    public static final String COLUMN_NAME_CODE ="code";
    public static final String COLUMN_NAME_NAME ="name";
    public static final String COLUMN_NAME_FULLNAME ="fullName";
    public static final String COLUMN_NAME_PARENTID="parentID";

    /**
     * Builds "CREATE TABLE AmdinAreaTable(rowid integer primary key autoincrement,code text,...)".
     * In SQLite, the integer primary key makes rowid an alias for the row key.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " +TableName+ "("
                    + COLUMN_NAME_ROWID + " integer primary key autoincrement"
                    + "," + COLUMN_NAME_CODE + " text"
                    + "," + COLUMN_NAME_NAME+" text"
                    + "," + COLUMN_NAME_FULLNAME+" text "
                    + "," + COLUMN_NAME_PARENTID+" integer"
                    + ")" ;
    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS "+TableName;
}
