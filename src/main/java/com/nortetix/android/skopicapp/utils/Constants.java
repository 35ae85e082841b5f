/*
 * Holds the shared keys and flags of the watch app. The category names (SAYS, ASKS, UPDATES,
 * #TAGS, Notifications) serve both as preference keys in SessionManager and as the TYPE values
 * that ListenerService matches. The lower-case names are field keys inside each incoming DataMap
 * and each stored JSON object. No field is final.
 */
package com.nortetix.android.skopicapp.utils;

public class Constants {
    public static String SAYS = "SAYS";
    public static String UPDATES = "UPDATES";
    public static String ASKS="ASKS";
    public static String HTAG="#TAGS";
    public static String NOTIFICATIONS="Notifications";
    public static String AGO = "ago";
    public static String FOLLOWING = " Following";
    public static String MESSAGE = "Message";
    public static String DISPLAY_NAME = "displayName";
    public static String FOLLOW_COUNT = "followCount";
    public static String NO_LIKES = "voteUp";
    public static String MESSAGE_TIME = "Message_Time";
    public static String FROM = "From";
    public static String USER_IMAGE = "uImage";
    public static String UserLikeStatus="UserLikeStatus";
    public static String followStatus="followStatus";
    public static String hshfollowCount="hshfollow_count";
    public static String id="id";
    public static String userLat="userLat";
    public static String userLng="userLng";
    public static String locName="locName";
    public static String msgLat="msgLat";
    public static String msgLng="msgLng";
    public static String locTagged="locTagged";
    public static String SESSION = "SESSION";
    /**
     * ListenerService sets this to true on logout and back to false whenever a non-null data
     * buffer arrives.
     */
    public static boolean isLoggedOut = false;
    public static String COMMUNITY_MODE = "communityMode";
    /**
     * Overwritten from incoming data, and like every static here it returns to true when the
     * process restarts.
     */
    public static boolean COMMUNITY_MODE_VIEW = true;
    public static boolean COMMUNITY_VIEW = true;
    public static String COMMUNITY_VIEW_TYPE = "communityView";
    public static String COMMUNITY_LOGO = "CLOGO";
}
