package com.pelderex.gislab.model;

/**
 * One search of a user; time is the text yyyyMMddHHmmss, so it sorts in time order.
 */
public class SearchHistory {

    private String userId;
    private String historyRecord;
    private String time;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHistoryRecord() {
        return historyRecord;
    }

    public void setHistoryRecord(String historyRecord) {
        this.historyRecord = historyRecord;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
