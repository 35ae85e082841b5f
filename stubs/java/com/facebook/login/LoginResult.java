package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in (Facebook SDK): a login that succeeded. */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
