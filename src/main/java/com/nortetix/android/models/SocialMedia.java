/*
 * Holds social sharing state for Facebook, Twitter and LinkedIn in static fields shared by the
 * whole process: permission values kept as strings, lists of group, page and tenant rows, and one
 * int. Setters only store a reference and getters return it as stored, so lists are shared with
 * every caller rather than copied. quit is the one method that changes many fields at once, and it
 * does so through the ordinary setters.
 */
package com.nortetix.android.models;

import java.util.ArrayList;
import java.util.HashMap;

public class SocialMedia {



    /**
     * Every permission is a string that is null until set and again after quit; the code here
     * never checks or parses its contents.
     */
    private static String mfb_wallpermission, mfb_pagepermission, mfb_grouppermission, mfb_wallskopicfourpermission, mfb_pageskopicfourpermission, mfb_groupfourpermission,mTwitterfourpermission, mTwitterToSkopicpermissionUpdate,mTwitterToSkopicpermission,mTwitterpermission,mLinkedInpermission, mLinkedInfourpermission;
    /**
     * Each list row is a map of string keys to string values; lists are stored by reference, so
     * edits a caller makes to a returned list reach every other reader.
     */
    private static ArrayList<HashMap<String, String>> mMainGroupData, mSelectedGroupData, mSelectedPageData,mTwitterSelectedTenantList;

    /**
     * Read through getUnselected and written through setUnselected; zero until set, as Java
     * defaults int fields.
     */
    private static int mselected;



    public static String getLinkedInPermission() {
        return mLinkedInpermission;
    }
    public static String getLinkedInfourPermission() {
        return mLinkedInfourpermission;
    }

    public static ArrayList<HashMap<String, String>> getMainGroups() {
        return mMainGroupData;
    }
    public static ArrayList<HashMap<String, String>> getSelectedGroup() {
        return mSelectedGroupData;
    }

    public static ArrayList<HashMap<String, String>> getSelectedPage() {
        return mSelectedPageData;
    }

    public static String getTwitterPermission() {
        return mTwitterpermission;
    }

    public static ArrayList<HashMap<String, String>> getTwitterSelectedTenantList() {
        return mTwitterSelectedTenantList;
    }

    public static String getTwitterToSkopicpermission() {
        return mTwitterToSkopicpermission;
    }

    public static String getTwitterToSkopicpermissionUpdate() {
        return mTwitterToSkopicpermissionUpdate;
    }
    public static String getTwitterfourPermission() {
        return mTwitterfourpermission;
    }

    public static int getUnselected() {
        return mselected;
    }
    public static String getfbGroupPermission() {
        return mfb_grouppermission;
    }

    public static String getfbGroupfourPermission() {
        return mfb_groupfourpermission;
    }
    public static String getfbPagePermission() {
        return mfb_pagepermission;
    }

    public static String getfbPageskopicfourpermission() {
        return mfb_pageskopicfourpermission;
    }
    public static String getfbwallPermission() {
        return mfb_wallpermission;
    }

    public static String getfbwallskopicfourpermission() {
        return mfb_wallskopicfourpermission;
    }


    /**
     * Resets to null the wall, page and group permissions for each network, plus the selected
     * group and page lists. The main groups, the Twitter tenant list, both TwitterToNortetix values
     * and the unselected count are left as they were, so they survive a quit.
     */
    public static void quit() {
        // Calls each setter rather than assigning the fields, so all twelve resets go through the
        // same path as ordinary writes.
        setfbwallPermission(null);
        setfbwallskopicfourpermission(null);
        setfbPagePermission(null);
        setfbPageskopicfourpermission(null);
        setfbGroupPermission(null);
        setfbGroupfourPermission(null);
        setTwitterPermission(null);
        setTwitterfourPermission(null);
        setLinkedInPermission(null);
        setLinkedInfourPermission(null);
        // Clearing the selection lists means a reader after quit gets null, not an empty list, and
        // must check for it.
        setSelectedGroup(null);
        setSelectedPage(null);
    }

    public static void setLinkedInPermission(String pLinkedInpermission) {
        mLinkedInpermission = pLinkedInpermission;
    }

    public static void setLinkedInfourPermission(String plinkedinfourpermission) {
        mLinkedInfourpermission = plinkedinfourpermission;
    }

    /**
     * Stores the main group list reference; passing null clears it, and getMainGroups then returns
     * null.
     */
    public static void setMainGroups(ArrayList<HashMap<String, String>> pMainGroupData) {
        mMainGroupData = pMainGroupData;
    }

    public static void setSelectedGroup(ArrayList<HashMap<String, String>> pSelectedgroupdata) {
        mSelectedGroupData = pSelectedgroupdata;
    }

    public static void setSelectedPage(ArrayList<HashMap<String, String>> pSelectedPageData) {
        mSelectedPageData = pSelectedPageData;
    }

    public static void setTwitterPermission(String twitterpermission) {
        mTwitterpermission = twitterpermission;
    }

    /**
     * Rows stored here are read back by getTwitterSelectedTenantList; a null argument clears the
     * list.
     */
    public static void setTwitterSelectedTenantList(ArrayList<HashMap<String, String>> pSelectedTenantListData) {mTwitterSelectedTenantList = pSelectedTenantListData;
    }

    /**
     * Kept apart from the update value below, since the two are set and read independently.
     */
    public static void setTwitterToSkopicpermission(String ptwittertoskopic) {
        mTwitterToSkopicpermission = ptwittertoskopic;
    }

    public static void setTwitterToSkopicpermissionUpdate(String ptwittertoskopicupdate) {
        mTwitterToSkopicpermissionUpdate = ptwittertoskopicupdate;
    }

    public static void setTwitterfourPermission(String ptwitterfourpermission) {
        mTwitterfourpermission= ptwitterfourpermission;
    }

    public static void setUnselected(int pselected) {
        mselected = pselected;
    }

    public static void setfbGroupPermission(String pfb_grouppermission) {
        mfb_grouppermission = pfb_grouppermission;
    }

    public static void setfbGroupfourPermission(String pfb_groupfourpermission) {
        mfb_groupfourpermission = pfb_groupfourpermission;
    }
    public static void setfbPagePermission(String pfb_pagepermission) {
        mfb_pagepermission = pfb_pagepermission;
    }

    public static void setfbPageskopicfourpermission(String pfb_pageskopicfourpermission) {
        mfb_pageskopicfourpermission = pfb_pageskopicfourpermission;
    }

    public static void setfbwallPermission(String pfb_wallpermission) {
        mfb_wallpermission = pfb_wallpermission;
    }

    public static void setfbwallskopicfourpermission(String pfb_wallskopicfourpermission) {
        mfb_wallskopicfourpermission = pfb_wallskopicfourpermission;
    }
}
