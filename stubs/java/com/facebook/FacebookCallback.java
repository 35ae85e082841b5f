package com.facebook;

/** Stand-in (Facebook SDK): told how a login or share ended. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
