package com.nortetix.android.skopicapp.models;

/** A #tag sent by the phone: a post with its follow count and whether the user follows it. */
public class HashTagDataModel extends SaysDataModel {
    private String hshFollowCount;
    private String hshFollowStatus;

    public String getHshFollowCount() {
        return hshFollowCount;
    }

    public void setHshFollowCount(String hshFollowCount) {
        this.hshFollowCount = hshFollowCount;
    }

    public String getHshFollowStatus() {
        return hshFollowStatus;
    }

    public void setHshFollowStatus(String hshFollowStatus) {
        this.hshFollowStatus = hshFollowStatus;
    }
}
