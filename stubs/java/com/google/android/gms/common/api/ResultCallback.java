package com.google.android.gms.common.api;

/** Stand-in (Play services): told of a PendingResult's outcome on the main thread. */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
