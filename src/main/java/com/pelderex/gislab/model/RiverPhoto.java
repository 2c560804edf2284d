/*
 * Data holder linking one photo name to the user and river it belongs to, with a flag for whether
 * it has been submitted.
 */
package com.pelderex.gislab.model;

public class RiverPhoto {

    private String userId;
    private String riverId;
    private String photoName;
    /**
     * A new object starts as unsubmitted, since a boolean field defaults to false.
     */
    private boolean isSubmitted;


    public String getUserId() {
        return userId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }


    public String getRiverId() {
        return riverId;
    }

    public void setRiverId(final String riverId) {
        this.riverId = riverId;
    }


    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(final String photoName) {
        this.photoName = photoName;
    }


    public boolean isSubmitted() {
        return isSubmitted;
    }

    public void setSubmitted(final boolean submitted) {
        isSubmitted = submitted;
    }


}
