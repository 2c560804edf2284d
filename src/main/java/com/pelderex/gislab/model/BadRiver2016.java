/*
 * Plain data holder for one row of monitoring-section data, with a getter and setter for each
 * field and no logic of its own.
 */
package com.pelderex.gislab.model;

/**
 * One 2016 bad-water monitoring section (table badriver201606).
 */
public class BadRiver2016 {

    private int id;
    private String system;
    private String data;
    private String section;
    private String city;
    private String county;
    private String river;
    private String functype;
    private String type;
    private String quality;
    private double lat;
    private double lon;
    /**
     * angle is a boxed Double, so it stays null until setAngle is called, while lat and lon start
     * at 0.0.
     */
    private Double angle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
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

    public String getFunctype() {
        return functype;
    }

    public void setFunctype(String functype) {
        this.functype = functype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public Double getAngle() {
        return angle;
    }

    /**
     * Takes a primitive double, so it can store a value but cannot set angle back to null, and a
     * null Double passed in fails on unboxing.
     */
    public void setAngle(double angle) {
        this.angle = angle;
    }
}
