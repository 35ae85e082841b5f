package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in (Facebook SDK): the signed-in user's token and the permissions granted with it. The
 * current token is kept in the app's preferences, as the SDK keeps it, so it outlives the process.
 */
public final class AccessToken {
    private static final String PREFS = "com.facebook.AccessTokenManager.SharedPreferences";

    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Set<String> permissions) {
        this.token = token;
        this.permissions = Collections.unmodifiableSet(permissions);
    }

    private static SharedPreferences prefs() {
        return FacebookSdk.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AccessToken getCurrentAccessToken() {
        String token = prefs().getString("token", null);
        return token == null ? null : new AccessToken(token, prefs().getStringSet("permissions", new HashSet<String>()));
    }

    public static void setCurrentAccessToken(AccessToken token) {
        if (token == null) {
            prefs().edit().clear().apply();
        } else {
            prefs().edit().putString("token", token.token).putStringSet("permissions", token.permissions).apply();
        }
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
