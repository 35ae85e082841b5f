package com.google.android.gms.auth.api.signin;

/** Stand-in (Play services): the account a sign-in answered with. */
public class GoogleSignInAccount {
    private final String idToken;
    private final String serverAuthCode;

    GoogleSignInAccount(String idToken, String serverAuthCode) {
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    /** An unsigned JWT whose payload carries the account's e-mail and name. */
    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
