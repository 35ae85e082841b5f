package com.nortetix.android.utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.nortetix.android.skopicapp.R;

/**
 * The one Volley request queue of the process, made on first use from the Application. Requests
 * to Google's Maps web services go to the address that R.string.google_maps_api_url names.
 */
public class VolleySingleton {
    private static final String GOOGLE_MAPS_API = "https://maps.googleapis.com/maps/api/";
    private static VolleySingleton instance;
    private final RequestQueue requestQueue;

    private VolleySingleton() {
        final String mapsApi = NortetixApplication.getInstance().getString(R.string.google_maps_api_url);
        requestQueue = Volley.newRequestQueue(NortetixApplication.getInstance(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String url) {
                return url.startsWith(GOOGLE_MAPS_API) ? mapsApi + url.substring(GOOGLE_MAPS_API.length()) : url;
            }
        }));
    }

    public static synchronized VolleySingleton getInstance() {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
