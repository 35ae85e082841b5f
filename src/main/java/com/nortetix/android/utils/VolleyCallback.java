/*
 * Single-method callback for passing a result string back to its implementer.
 */
package com.nortetix.android.utils;

public interface VolleyCallback {
    void onSuccessResponse(String result);
}
