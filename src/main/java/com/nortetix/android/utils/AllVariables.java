package com.nortetix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nortetix.android.jsonparse.JSONParser;
import com.nortetix.android.models.PolygonPointsData;
import com.nortetix.android.skopicapp.R;

import java.util.ArrayList;

/**
 * The state that the screens share while the app runs: the shared parser, network and progress
 * objects, the signed-in user's and the current community's details, and the flags that tell one
 * screen what another did. Everything is static and lives as long as the process.
 */
public class AllVariables {
    public static final JSONParser jParser = new JSONParser();
    public static final VolleyNetworkCalls volleynetworkCall = new VolleyNetworkCalls();
    public static final ProgressTask mProgress = new ProgressTask();
    public static final BadgeCount badgeCount = new BadgeCount();

    /** Texts of the prompt shown when a request fails (Utils.displayPromptForException). */
    public static final String MALFORMED_URL = "The request could not be made.";
    public static final String VOLLEY_ERROR = "The server could not be reached.";
    /** Saves the default community chosen after a social sign-up. */
    public static final String SIGN_UP_URL = "/jsonindex/signUp.html";

    // Connection and click guards
    public static boolean isNetworkConnected = true;
    public static boolean isClickable = true;
    public static boolean isDataLoaded;
    public static boolean isExpired;

    // The signed-in user
    public static String mUserID;
    public static String USER_EMAIL_ID;
    public static String mUserDisplayname;
    public static String mUserImage;
    public static String mUserImageID;
    public static String mUserDisplayPic;
    public static String mUserDescription;
    public static String mUserSays;
    public static String mUserHashSays;
    public static String mUserUpdates;
    public static String mInviteUserName;
    public static String mNotificationCount;
    public static boolean isUserActive;
    public static boolean isUserDataLoaded;
    public static boolean isUserModerator;
    public static boolean isModerator;
    public static boolean isModeratorStatus;
    public static boolean isPM;
    public static boolean isNewUser;
    public static boolean mIsFacebook;
    public static boolean isFromSignUp;
    public static boolean isSigninNoCommunity;
    public static boolean isUserClickedSettings;

    // The current community
    public static String mCurrentCommunityID;
    public static String mCommunityName;
    public static String mCommunityLogo;
    public static String mCommThumbLogo;
    public static String mCommunityDescript;
    public static String mCurrentCommFollowStatus;
    public static String communityType = "";
    public static String currentTime;
    public static boolean displayMode;
    public static boolean communityView;
    public static boolean isSwitchedCommunity;
    public static boolean isCDataSent;

    // Which lists must be loaded again, and where a child screen was opened from
    public static boolean isLoad;
    public static boolean isLoadOpenQuestion;
    public static boolean isLoadOpenSays;
    public static boolean isLoadTopAsks;
    public static boolean isLoadTopSays;
    public static boolean isLoadUpdates;
    public static boolean isLoadHashTags;
    public static boolean isLoadHashTagsFollowing;
    public static boolean isLoadAdvanceSearch;
    public static boolean isRequiredtoRefreshTopSays;
    public static boolean isRequiredtoRefreshTopAsks;
    public static boolean isSearchLoaded;
    public static boolean isSearchItem;
    public static boolean isSayCached;
    public static boolean isHashRelated;
    public static boolean isFrom_ah_Says;
    public static boolean isFromRelatedSaysScreen;
    public static boolean isFromRelatedAskScreen;
    public static boolean isFromTopAsks;
    public static boolean isFromTopSays;
    public static boolean isFromNotifications;
    public static boolean isAskModerated;
    public static boolean isSayModerated;
    public static boolean isEdited;
    public static boolean isMappedNew;
    public static boolean isSendRequest;
    public static boolean mfromList;
    public static String hashTagInviteType = "";
    public static ListView mListview;

    // Drawing a community's boundary on the map
    public static boolean isUserDrawing;
    public static boolean dontAllowUsertoDraw;

    // Where a screen was scrolled to, and the spinner position it showed
    public static int X_POSITION;
    public static int Y_POSITION;
    public static int SPINNER_POS;
    /** 1 while a country was just picked in CountriesList, 0 otherwise. */
    public static int mCheckemptystring;

    // What the TV app loaded, as JSON text
    public static String CommunityJsonData;
    public static String TVAskJsonData;
    public static String TVmoreOpenQuestion;
    public static String TVOpenSaysJsonData;
    public static String TVTopAskJSonData;
    public static String TVTopSaysJsonData;
    public static String TVUpadteJsonData;
    public static String TVHashtagsJsonData;
    public static String TVContributorsJsonData;

    /**
     * Forgets what the lists cached and where a child screen was opened from, so the next list
     * screen loads from the server.
     */
    public static void clearFlags() {
        isLoadOpenQuestion = false;
        isLoadOpenSays = false;
        isLoadTopAsks = false;
        isLoadTopSays = false;
        isLoadUpdates = false;
        isLoadHashTags = false;
        isLoadHashTagsFollowing = false;
        isHashRelated = false;
        isFrom_ah_Says = false;
        isFromRelatedSaysScreen = false;
        isFromRelatedAskScreen = false;
        isFromTopAsks = false;
        isFromTopSays = false;
        isSearchItem = false;
    }

    public static void showKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The boundary drawn on the map as two comma-separated lists, latitudes then longitudes, or
     * null when no boundary of at least three points was drawn.
     */
    public static String[] getCommunityBoundaries() {
        ArrayList<LatLng> points = PolygonPointsData.getPolygonPoints();
        if (points == null || points.size() < 3) {
            return null;
        }
        StringBuilder lats = new StringBuilder();
        StringBuilder lngs = new StringBuilder();
        for (LatLng p : points) {
            lats.append(lats.length() == 0 ? "" : ",").append(p.latitude);
            lngs.append(lngs.length() == 0 ? "" : ",").append(p.longitude);
        }
        return new String[]{lats.toString(), lngs.toString()};
    }

    /** The unread notification count on the home screen's Notifications tab. */
    public static class BadgeCount {
        private BottomNavigationView navigation;

        public void initializeBadge(Activity activity) {
            navigation = activity.findViewById(R.id.navigation_view);
        }

        /** Shows a positive count on the tab and removes the badge otherwise. */
        public void showBadgeCount(String count) {
            if (navigation == null) {
                return;
            }
            int n;
            try {
                n = count == null ? 0 : Integer.parseInt(count.trim());
            } catch (NumberFormatException e) {
                n = 0;
            }
            if (n > 0) {
                BadgeDrawable badge = navigation.getOrCreateBadge(R.id.notifications);
                badge.setNumber(n);
                badge.setVisible(true);
            } else {
                navigation.removeBadge(R.id.notifications);
            }
        }

        public void updateCount(SessionManager session) {
            showBadgeCount(session.getNotificationCount());
        }
    }
}
