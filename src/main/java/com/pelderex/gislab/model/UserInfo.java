/*
 * Holds the profile of one account as twelve string fields with plain accessors and no validation
 * or conversion. Most fields have a getter and setter pair. password and deviceId have only
 * setters here, so once stored they can be read only by code that reaches the fields directly.
 */
package com.pelderex.gislab.model;

/**
 * The logged-in user. Sent to the server as Gson JSON, so the field names are the JSON keys.
 */
public class UserInfo {

    private String id;
    private String name;
    private String password;
    private String nickName;
    private String sex;
    /**
     * The date of birth is kept as text, not as a Date, so its format is whatever the caller
     * supplies; nothing here parses or checks it.
     */
    private String birth;
    private String location;
    private String unit;
    private String unitType;
    private String department;
    private String job;
    private String deviceId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
