package com.nortetix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class TempSessionForLanding {
    // Shared preferences file name
    private static final String PREF_NAME = "Nortetix";
    private static final String IS_LANDING = "Landing";
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    public TempSessionForLanding(Context context) {
        // The editor is made once and reused for every write.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void createIsLandingPage(boolean Is_LANDING) {
        editor.putBoolean(IS_LANDING, Is_LANDING);
        // commit writes synchronously before returning, and its success result is ignored.
        editor.commit();
    }

    /**
     Returns the stored landing flag, false if none is stored
     **/
    public boolean getLandingPage() {
        return pref.getBoolean(IS_LANDING, false);
    }

}
