package com.nortetix.android.utils;

/**
 * The back end's field names, shared by the code that reads its replies, the maps that carry a
 * post between screens and the data sent to the watch.
 */
public class JsonKeys {
    public static final String STATUS = "status";
    public static final String SUCCESS = "success";
    public static final String RESPONSE = "response";
    public static final String DATA = "data";
    public static final String SIGNFROM = "signFrom";
    public static final String TIME = "time";
    public static final String NAME = "name";
    public static final String DOMAIN = "domain";
    public static final String COMMUNITY = "community";

    public static final String LOGGED_IN_USER = "loggedInUser";
    public static final String USER_ID = "userId";
    public static final String TENANT_ID = "tenantId";
    public static final String COMMUNITY_ID = "communityId";
    public static final String COUNTRY_ID = "countryId";

    // A post (SAY, ASK, update, #tag) and who wrote it
    public static final String MESSAGE_ID = "messageId";
    public static final String PARENT_ID = "Parent_ID";
    public static final String MESSAGE_TYPE = "messageType";
    public static final String MESSAGE_TIME = "Message_Time";
    public static final String DISPLAY_NAME = "displayName";
    public static final String SHORT_BIO = "shortBio";
    public static final String APP_TYPE = "appType";
    public static final String CATEGORY = "category";
    public static final String KEYWORD = "keyword";
    public static final String HASH_TAG = "hashTag";
    /** The names of the users who liked a SAY. */
    public static final String D_NAME = "dname";
    /** The names of the users who follow an ASK. */
    public static final String DF_NAME = "dfname";
    public static final String IS_MODERATOR = "isModerator";
    public static final String MODERATOR_STATUS = "moderatorStatus";
    public static final String MODERATOR_R_STATUS = "moderatorRequestStatus";
    public static final String REMINDER_ID = "reminder_id";
    public static final String JS_REMINDER = "js_reminder_time";

    // A post's tagged location
    public static final String locIsTagged = "locTagged";
    public static final String locName = "locName";
    public static final String msgLat = "msgLat";
    public static final String msgLng = "msgLng";
    public static final String userLat = "userLat";
    public static final String userLng = "userLng";
}
