package com.nortetix.android.skopicapp.models;

/** An ASK sent by the phone: a post with its follow count and whether the user follows it. */
public class AsksDataModel extends SaysDataModel {
    private String followCount;
    private String followStatus;

    public String getFollowCount() {
        return followCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }
}
