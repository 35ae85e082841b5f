package com.nortetix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class TempSessionForRecentUser {
    // Shared preferences file name
    private static final String PREF_NAME = "NortetixUSER";

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // All Shared Preferences Keys
    private static final String RECENT_USER = "RecentUser";

    public TempSessionForRecentUser(Context context) {
        // This file is separate from the "Nortetix" file that holds the landing flag.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     Stores the recent user
     **/
    public void createRecentUser(String RecentUser) {
        editor.putString(RECENT_USER, RecentUser);
        // commit writes before returning, so a read right after sees the new value.
        editor.commit();
    }

    /**
     Returns the stored recent user, null if none is stored
     **/
    public String getRecentUser() {
        return pref.getString(RECENT_USER, null);
    }

}
