package com.google.android.gms.common.api;

/** Stand-in (Play services): the outcome of a PendingResult. */
public interface Result {
    Status getStatus();
}
