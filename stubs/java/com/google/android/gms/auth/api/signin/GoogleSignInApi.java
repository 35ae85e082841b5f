package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import standin.StandIn;

/**
 * Stand-in (Play services) for Google sign-in, which runs in the Play services app on a device.
 * The sign-in screen it would show is replaced by the account that the setting
 * "stand_in_google_account" names: getSignInIntent() returns the intent that that screen would hand
 * back to onActivityResult. The account's ID token is an unsigned JWT whose payload carries the
 * e-mail and name, so a back end can read them; its server auth code is another such JWT, with a
 * fresh random code beside the e-mail, so the token service that the code is exchanged at knows the
 * account.
 */
public class GoogleSignInApi {
    static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        Context context = client.getContext();
        String email = StandIn.setting(context, "stand_in_google_account");
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        if (email.isEmpty()) {
            return intent.putExtra("statusCode", CommonStatusCodes.SIGN_IN_REQUIRED);
        }
        try {
            String token = StandIn.unsignedToken(new JSONObject().put("email", email)
                    .put("name", StandIn.nameOf(email)).put("aud", context.getPackageName()));
            String code = StandIn.unsignedToken(new JSONObject().put("email", email)
                    .put("code", UUID.randomUUID().toString()));
            return intent.putExtra("statusCode", CommonStatusCodes.SUCCESS).putExtra("idToken", token)
                    .putExtra("serverAuthCode", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        int code = data == null ? CommonStatusCodes.SIGN_IN_REQUIRED
                : data.getIntExtra("statusCode", CommonStatusCodes.SIGN_IN_REQUIRED);
        GoogleSignInAccount account = code != CommonStatusCodes.SUCCESS ? null
                : new GoogleSignInAccount(data.getStringExtra("idToken"), data.getStringExtra("serverAuthCode"));
        return new GoogleSignInResult(account, new Status(code));
    }

    /** Nothing of the account is kept on this side, so signing out always succeeds. */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
