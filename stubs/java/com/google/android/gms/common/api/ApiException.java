package com.google.android.gms.common.api;

/** Stand-in (Play services): a failed call, with its status. */
public class ApiException extends Exception {
    protected final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": ");
        mStatus = status;
    }
}
