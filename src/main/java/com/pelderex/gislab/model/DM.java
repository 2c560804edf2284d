/*
 * Holds one monitoring section's record as a plain bean: an int row number and ID, text fields for
 * the water system, section, city, county, river, function, class and plan, double coordinates,
 * and a boxed angle. Each field is reached only through its getter and setter pair, with no
 * checks, conversion or derived values, so the code that fills it decides what the values mean and
 * whether they are set.
 */
package com.pelderex.gislab.model;

/**
 * One water-quality monitoring section of 2014 (table section). waterQuality is the class text
 * (Ⅰ to 劣Ⅴ, or assit for a helper marker).
 */
public class DM {

    private int rowid;
    private int ID;
    private String waterSys;
    private String section;
    private String city;
    private String county;
    private String river;
    private String function;
    private String waterQuality;
    private String plan;
    private double latitude;
    private double longitude;
    /**
     * Boxed so it can stay null: a new DM has no angle until setAngle is called, while latitude
     * and longitude read 0.0 before they are set.
     */
    private Double angle;

    public int getRowid() {
        return rowid;
    }

    public void setRowid(int rowid) {
        this.rowid = rowid;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getWaterSys() {
        return waterSys;
    }

    public void setWaterSys(String waterSys) {
        this.waterSys = waterSys;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getRiver() {
        return river;
    }

    public void setRiver(String river) {
        this.river = river;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getWaterQuality() {
        return waterQuality;
    }

    public void setWaterQuality(String waterQuality) {
        this.waterQuality = waterQuality;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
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

    /**
     * Returns null until setAngle has run, so a caller that unboxes it into a double before then
     * gets a NullPointerException.
     */
    public Double getAngle() {
        return angle;
    }

    /**
     * Takes a primitive, so once set, the angle can't be put back to null through this setter.
     */
    public void setAngle(double angle) {
        this.angle = angle;
    }
}
