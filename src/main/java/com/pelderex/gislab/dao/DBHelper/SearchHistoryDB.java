/*
 * Defines a drop statement but no create statement for SearchHistoryTable, with userId,
 * historyRecord and time columns.
 */
package com.pelderex.gislab.dao.DBHelper;

/**
 * Table and column names for saving personal search history.
 */

public class SearchHistoryDB{
    private static final String SearchHistoryTable = "SearchHistoryTable";
    public static final String COLUMN_NAME_USERID = "userId";
    public static final String COLUMN_NAME_HISTORYRECORD = "historyRecord";
    public static final String COLUMN_NAME_TIME = "time";
    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + SearchHistoryTable;
}
