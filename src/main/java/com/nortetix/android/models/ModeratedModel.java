/*
 * Plain data holder for one message record, with every field kept as a String and a data list that
 * can hold more records of the same type. Nothing is parsed or checked: setters store what they
 * are given, and each field stays null until its setter runs.
 */
package com.nortetix.android.models;

import java.util.ArrayList;

public class ModeratedModel {

    private String authorName;
    private String userImage;
    private String userId;
    /**
     * createdDate is stored as text in whatever format the caller supplies.
     */
    private String createdDate;
    private String msgLang;
    private String authorBio;
    private String msgLocName;
    private String message;
    private String commName;
    private String reason;
    /**
     * msgLat and usrLat are strings, so callers must parse them before using them as numbers.
     */
    private String msgLat;
    /**
     * parentId and parentMsg are independent fields; setting one does not fill the other.
     */
    private String parentId;
    private String usrLang;
    private String msgId;
    private String usrLat;
    /**
     * Nested records of this same type, so one instance can carry a whole list; null until setData
     * is called, which stores the list reference given.
     */
    private ArrayList<ModeratedModel> data;
    private String authorImage;
    /**
     * locIsTagged is a String, not a boolean, so tests on it compare text.
     */
    private String locIsTagged;
    private String category;
    private String shortBio;
    private String disName;
    private String parentMsg;
    private String communityId;
    /**
     * msgType is free text; no set of allowed values is enforced here.
     */
    private String msgType;

    public String getAuthorBio() {
        return authorBio;
    }

    public String getAuthorImage() {
        return authorImage;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getCategory() {
        return category;
    }

    public String getCommName() {
        return commName;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * Returns the live list, so adding to it changes this record's nested records.
     */
    public ArrayList<ModeratedModel> getData() {
        return data;
    }

    public String getDisName() {
        return disName;
    }

    public String getLocIsTagged() {
        return locIsTagged;
    }

    public String getMessage() {
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgLang() {
        return msgLang;
    }

    public String getMsgLat() {
        return msgLat;
    }

    public String getMsgLocName() {
        return msgLocName;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentMsg() {
        return parentMsg;
    }

    public String getReason() {
        return reason;
    }

    public String getShortBio() {
        return shortBio;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUsrLang() {
        return usrLang;
    }

    public String getUsrLat() {
        return usrLat;
    }


    public void setAuthorBio(String authorBio) {
        this.authorBio = authorBio;
    }

    public void setAuthorImage(String authorImage) {
        this.authorImage = authorImage;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCommName(String commName) {
        this.commName = commName;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Passing null clears the nested records, and getData then returns null.
     */
    public void setData(ArrayList<ModeratedModel> data) {
        this.data = data;
    }

    public void setDisName(String disName) {
        this.disName = disName;
    }

    public void setLocIsTagged(String locIsTagged) {
        this.locIsTagged = locIsTagged;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgLang(String msgLang) {
        this.msgLang = msgLang;
    }

    /**
     * Stores the text unchanged; no range check is made.
     */
    public void setMsgLat(String msgLat) {
        this.msgLat = msgLat;
    }

    public void setMsgLocName(String msgLocName) {
        this.msgLocName = msgLocName;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentMsg(String parentMsg) {
        this.parentMsg = parentMsg;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setShortBio(String shortBio) {
        this.shortBio = shortBio;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setUsrLang(String usrLang) {
        this.usrLang = usrLang;
    }

    public void setUsrLat(String usrLat) {
        this.usrLat = usrLat;
    }

}
