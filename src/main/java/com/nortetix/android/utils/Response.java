package com.nortetix.android.utils;

/**
 * Callback that receives a response string.
 */

public interface Response {
    void onResponse(String responseString);

}
