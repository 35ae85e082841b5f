package com.nortetix.android.utils;

import com.nortetix.android.skopicapp.R;

/**
 * Fixed texts, extra keys and paths of the phone and TV apps, and a few values that screens hand
 * on to each other (counts, the chosen country and state, the push token).
 */
public class Constants {
    /** The update check runs once per process, at the first screen that asks for it. */
    public static boolean IS_FIRST_TIME = true;

    // The landing slides: a SAY, an ASK, an update and a #tag
    public static final int[] PORTRAIT_BACKGROUND_IMAGES = {R.drawable.landing_say, R.drawable.landing_ask,
            R.drawable.landing_update, R.drawable.landing_tag};
    public static final int[] LANDSCAPE_BACKGROUND_IMAGES = PORTRAIT_BACKGROUND_IMAGES;
    public static final int[] FOREGROUND_ICONS = {R.drawable.says_icon, R.drawable.asks_icon,
            R.drawable.updates_icon, R.drawable.hash_tags_icon};
    public static final String[] HEADINGS = {"SAY", "ASK", "UPDATE", "#TAG"};
    public static final String[] DESCRIPTION = {
            "Say what is happening around you to everyone in your community.",
            "Ask your neighbours and get answers from the people who know.",
            "Read the important updates from your community's moderators.",
            "Follow the #tags that matter to you."};

    // Intent extras: which screen asked, and how a sign-up started
    public static final String FROM_REQUEST = "FROM";
    public static final String FROM_SIGNUP_VALUE = "NortetixSignUP";
    public static final String SIGNUP_INTIATED_BY = "SIGNUP_INTIATED_BY";
    public static final String SIGNUP_INTIATED_BY_NORTETIX = "Nortetix";
    public static final String SIGNUP_INTIATED_BY_VALUE_FB = "Facebook";
    public static final String SIGNUP_INTIATED_BY_VALUE_GMAIL = "Gmail";
    public static final String SIGNUP_INTIATED_BY_VALUE_LINKEDIN = "Linkedin";
    public static String signUpFrom;

    /** Where a child screen was opened from: the notifications list. */
    public static final String NOTIFICATIONS = "Notifications";
    public static boolean NOTIFICATION_TAB_STAT;
    /** Fragment tag of the community screen opened after switching. */
    public static final String SWTICH_TO_STARTCOMMUNITY_ID = "SwitchToStartCommunity";

    // Texts
    public static final String ARE_YOU_SURE = "Are you sure? ";
    public static final String NO_LONGER_BE_AVIALABLE = "It will no longer be available. Delete this ";
    public static final String NO_P_PROFILE = "No public profile";
    public static final String NORTETIX_CONTENT_TITLE = "Join me on Nortetix";
    public static final String NORTETIX_CONTENT_DESCRIPTION = "Nortetix: say, ask and hear what is happening in your community.";

    // Pages of the web site and the store
    public static final String PRIVACY = "/index/privacy.html?jsonFooter=hideHeaderFooter";
    public static final String TERMS = "/index/terms.html?jsonFooter=hideHeaderFooter";
    public static final String PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.nortetix.android.skopicapp";
    public static final String NORTETIX_CONTENT_URL = PLAYSTORE_URL;

    // The counts of the My activity screen, kept for its child screens
    public static String ASKS_COUNT;
    public static String ASKS_FOLLOW_COUNT;
    public static String SAYS_COUNT;
    public static String HASH_SAYS_COUNT;
    public static String HASH_TAGS_COUNT;
    public static String UPDATES_COUNT;
    public static String INVITATION_COUNT;
    public static boolean isFirstTimeActivitLoad = true;

    // The country and state last chosen in a form
    public static String USER_SELECTED_COUNTRY;
    public static String USER_SELECTED_STATE;

    /** This device's push token, once the push service has given one. */
    public static String firebaseToken;
}
