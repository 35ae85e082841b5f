package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/** Stand-in (Play services): reads a sign-in's outcome as a Task. */
public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        return result.isSuccess() ? Task.forResult(result.getSignInAccount())
                : Task.<GoogleSignInAccount>forException(new ApiException(result.getStatus()));
    }
}
