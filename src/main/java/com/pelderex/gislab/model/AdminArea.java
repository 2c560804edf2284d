package com.pelderex.gislab.model;

/**
 * One row of AmdinAreaTable: a province, city or county. parentID holds the parent row's rowid,
 * and a province's name equals its fullName.
 */
public class AdminArea {

    private int rowid;
    private String code;
    private String name;
    private String fullName;
    private int parentID;

    public int getRowid() {
        return rowid;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public int getParentID() {
        return parentID;
    }
}
