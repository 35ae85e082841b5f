package com.google.android.gms.common;

/** Stand-in (Play services): why a GoogleApiClient failed to connect. */
public final class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
