/*
 * A plain data holder for one feed post. Every field is a String with a matching getter and
 * setter, so likes, coordinates and times stay in the text form they arrive in, and callers must
 * parse them themselves. No setter checks or converts its argument, and every field stays null
 * until it is set.
 */
package com.nortetix.android.skopicapp.models;

public class SaysDataModel {

    private String id;
    private String message;
    /**
     * The accessors are named getDisplayName and setDisplayName, with a capital N that the field
     * name lacks.
     */
    private String displayname;
    private String likesCount;
    /**
     * The field starts with a capital letter, so its setter assigns it without "this.", because
     * the parameter name differs only in case.
     */
    private String UserLikeStatus;
    /**
     * Exposed as getMessageTime and setMessageTime, without the leading m.
     */
    private String mMessageTime;
    private String userLat;
    private String userLng;
    private String locName;
    private String msgLat;
    private String msgLng;
    private String locTagged;
    private String userImage;

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserLikeStatus() {
        return UserLikeStatus;
    }

    public void setUserLikeStatus(String userLikeStatus) {
        UserLikeStatus = userLikeStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageTime() {
        return mMessageTime;
    }

    public void setMessageTime(String mMessageTime) {
        this.mMessageTime = mMessageTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDisplayName() {
        return displayname;
    }

    public void setDisplayName(String displayname) {
        this.displayname = displayname;
    }
    public String getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }
    public String getUserLng() {
        return userLng;
    }

    public void setUserLng(String userLng) {
        this.userLng = userLng;
    }
    public String getUserLat() {
        return userLat;
    }

    public void setUserLat(String userLat) {
        this.userLat = userLat;
    }
    public String getMsgLng() {
        return msgLng;
    }

    public void setMsgLng(String msgLng) {
        this.msgLng = msgLng;
    }
    public String getMsgLat() {
        return msgLat;
    }

    public void setMsgLat(String msgLat) {
        this.msgLat = msgLat;
    }
    public String getLocTagged() {
        return locTagged;
    }
    public void setLocTagged(String locTagged) {
        this.locTagged = locTagged;
    }
    public String getLocName() {
        return locName;
    }
    public void setLocName(String locName) {
        this.locName = locName;
    }
}
