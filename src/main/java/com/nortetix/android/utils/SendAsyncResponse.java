package com.nortetix.android.utils;

/**
 * Callback invoked with the response once the request has finished.
 */

public interface SendAsyncResponse {
    void isFinish(String mResponse);
}
