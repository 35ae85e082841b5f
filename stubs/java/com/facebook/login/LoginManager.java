package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

/**
 * Stand-in (Facebook SDK) for Facebook login, which these machines can't reach. The login screen
 * it would open is replaced by the account that the setting "stand_in_facebook_account" (an
 * e-mail) names: the activity started for result carries that account's token, which the app's
 * onActivityResult hands back through its CallbackManager. The token is an unsigned JWT whose
 * payload carries the e-mail, name and granted permissions, so a back end can read them.
 */
public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stand_in.LOGIN";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(loginIntent(activity, permissions), CallbackManager.LOGIN_REQUEST_CODE);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logInWithReadPermissions(activity, permissions);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(CallbackManager.LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra("token") == null) {
                    callback.onError(new FacebookException("no Facebook account on this device"));
                } else {
                    Set<String> permissions = new HashSet<>(data.getStringArrayListExtra("permissions"));
                    permissions.addAll(granted());
                    AccessToken token = new AccessToken(data.getStringExtra("token"), permissions);
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    /** The permissions granted with the current token, which a new login keeps. */
    private static Set<String> granted() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        return current == null ? new HashSet<String>() : new HashSet<>(current.getPermissions());
    }

    private Intent loginIntent(Context context, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(context.getPackageName())
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        String email = StandIn.setting(context, "stand_in_facebook_account");
        if (email.isEmpty()) {
            return intent;
        }
        Set<String> all = granted();
        all.addAll(permissions);
        try {
            return intent.putExtra("token", StandIn.unsignedToken(new JSONObject().put("email", email)
                    .put("name", StandIn.nameOf(email)).put("permissions", new JSONArray(all))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
