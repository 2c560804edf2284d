/*
 * Carries one report: who filed it, when, its title and text, a grade, a supervisor with a phone
 * number, a place name with coordinates, the OID link, a sync flag and an area code. It is a
 * passive bean whose accessors only store and return fields. The other reference fields start as
 * null and the numbers start as 0 or false.
 */
package com.pelderex.gislab.model;

import java.util.Date;

/**
 * One problem report on a river (OID is the river's guid) or at a point. Sent to the server as
 * Gson JSON, so the field names are the JSON keys. xzqCode stays "" until set.
 */
public class Record {

    /**
     * id has a setter but no getter in this class, so other code can write it but can't read it
     * back through an accessor.
     */
    private int id;
    private String OID;
    private String title;
    private String content;
    private Date recordDate;
    private String userId;
    /**
     * The accessor pair is named isSync/setSync, so bean-style property naming sees a property
     * called sync, not isSync.
     */
    private boolean isSync;
    private String evalGrade;
    private String supervisor;
    private String telephone;
    private String location;
    private double latitude;
    private double longitude;
    /**
     * Callers can compare or concatenate this field without a null check, unless setXzqCode was
     * given null.
     */
    private String xzqCode = "";

    public void setId(int id) {
        this.id = id;
    }

    public String getOID() {
        return OID;
    }

    public void setOID(String OID) {
        this.OID = OID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(Date recordDate) {
        this.recordDate = recordDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public String getEvalGrade() {
        return evalGrade;
    }

    public void setEvalGrade(String evalGrade) {
        this.evalGrade = evalGrade;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getXzqCode() {
        return xzqCode;
    }

    public void setXzqCode(String xzqCode) {
        this.xzqCode = xzqCode;
    }
}
