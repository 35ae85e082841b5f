package com.google.android.gms.tasks;

/** Stand-in (Play services): told of a task's result. */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
