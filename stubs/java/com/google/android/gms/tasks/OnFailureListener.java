package com.google.android.gms.tasks;

/** Stand-in (Play services): told of a task's failure. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
