package com.google.android.gms.common.api;

import android.app.PendingIntent;

/** Stand-in (Play services): a status code, 0 meaning success. */
public final class Status implements Result {
    public static final Status RESULT_SUCCESS = new Status(CommonStatusCodes.SUCCESS);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    /** No status here has a screen that resolves it. */
    public PendingIntent getResolution() {
        return null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= CommonStatusCodes.SUCCESS;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
