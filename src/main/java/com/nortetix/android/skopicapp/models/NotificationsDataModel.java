package com.nortetix.android.skopicapp.models;

/**
 * A notification sent by the phone: its text, author and tagged location. Every field is a String,
 * counts and coordinates included; unset fields stay null.
 */
public class NotificationsDataModel {
    private String displayName;
    private String message;
    private String messageTime;
    private String userLat;
    private String userLng;
    private String msgLat;
    private String msgLng;
    private String locName;
    private String locTagged;
    private String userImage;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getUserLat() {
        return userLat;
    }

    public void setUserLat(String userLat) {
        this.userLat = userLat;
    }

    public String getUserLng() {
        return userLng;
    }

    public void setUserLng(String userLng) {
        this.userLng = userLng;
    }

    public String getMsgLat() {
        return msgLat;
    }

    public void setMsgLat(String msgLat) {
        this.msgLat = msgLat;
    }

    public String getMsgLng() {
        return msgLng;
    }

    public void setMsgLng(String msgLng) {
        this.msgLng = msgLng;
    }

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public String getLocTagged() {
        return locTagged;
    }

    public void setLocTagged(String locTagged) {
        this.locTagged = locTagged;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}
