package com.nortetix.android.utils;

import com.android.volley.ServerError;
import com.android.volley.VolleyError;

/**
 * A VolleyCallback that keeps replies and failures apart: VolleyNetworkCalls hands a failed
 * request's "com.android.volley.ServerError" text to the callback as if it were a reply, and here
 * it reaches onError instead.
 */
public abstract class VolleyResponse implements VolleyCallback {
    public abstract void onResponseReceived(String result);

    public abstract void onError(VolleyError error);

    @Override
    public void onSuccessResponse(String result) {
        if ("com.android.volley.ServerError".equals(result)) {
            onError(new ServerError());
        } else {
            onResponseReceived(result);
        }
    }
}
