package com.nortetix.android.skopicapp.utils;

/**This interface is used to send the response after the API call.*/

public interface VolleyCallback {
     /**
      * Called with the body on success. It is also called with the literal
      * "com.android.volley.ServerError" when a server error has no message.
      */
     void onSuccessResponse(String response);
}
