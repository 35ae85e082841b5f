/*
 * Static helpers: filling a MessageFormat template, loading images with Glide using a placeholder
 * and error drawable and optional rounded corners, and sending a Volley string request. The
 * request goes to the app's main URL, sends a cookie taken from the stored session and reports
 * back through a VolleyCallback. It is added to the shared VolleySingleton queue, so its result
 * arrives later, not when getVolleyResponse returns.
 */
package com.nortetix.android.skopicapp.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.VolleySingleton;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    public static String textPlaceHolder(String template, Object... params) {

        // textPlaceHolder("{0} ago", "5m") gives "5m ago"; MessageFormat treats a single quote as
        // a quote mark, so a literal apostrophe must be written twice.
        return new MessageFormat(template).format(params);
    }
    public static void loadImageViaGlide(final Context context, final String link, ImageView imageView, Boolean shouldNeedRoundedCorner,
                                         final int round, int errorReplacingId) {

        // A null context makes the call do nothing and leaves the ImageView as it was.
        if(context!=null) {
            RequestOptions options;
            RequestBuilder<Drawable> requestBuilder;

            // round is the corner radius passed to RoundedCorners and is used only when rounding
            // is requested.
            if (shouldNeedRoundedCorner) {
                options = new RequestOptions()
                        .placeholder(errorReplacingId)
                        .error(errorReplacingId)
                        .transform(new RoundedCorners(round))
                        .priority(Priority.HIGH);
            } else {
                options = new RequestOptions()
                        .placeholder(errorReplacingId)
                        .error(errorReplacingId)
                        .priority(Priority.HIGH);
            }

            // Glide.with(context) ties the load to that context's lifecycle.
            requestBuilder = Glide.with(context).load(link).apply(options);
            requestBuilder.into(imageView);
        }
    }

    public static void getVolleyResponse(final Context mContext, int method, String url, final Map<String,String> params, final VolleyCallback callback){
        final SessionManager sessionManager=new SessionManager(mContext);
            // The request URL is the R.string.mainurl resource followed by url, so callers pass a
            // path relative to it.
            final StringRequest mStringRequest = new StringRequest(method, mContext.getResources().getString(R.string.mainurl)+url, new Response.Listener<String> () {
                @Override
                public void onResponse(String string) {
                    if (string!=null) {
                        callback.onSuccessResponse(string);
                    }
                    else {
                        Toast.makeText(mContext,"Nortetix will be back soon",Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                        Log.i("volley_error", "string" + volleyError.toString());
                        volleyError.printStackTrace();
                    // Only an error whose text is exactly this class name is handed to
                    // onSuccessResponse, as that literal string, so callbacks must check for it.
                    // Any other error only shows a toast, and the callback is never called.
                    if (volleyError.toString().equalsIgnoreCase("com.android.volley.ServerError")){
                        callback.onSuccessResponse("com.android.volley.ServerError");
                    }
                    else {
                        Toast.makeText(mContext,"Nortetix will be back soon",Toast.LENGTH_LONG).show();
                        Log.i("volley_error", "string" + url);
                    }

                }
            }) {

                @Override
                public Map<String,String> getHeaders() throws AuthFailureError {
                    Map<String,String> headers = new HashMap<>();
                    headers.put("Content-Type","application/x-www-form-urlencoded");
                    // The cookie is the second piece of the stored session text split on ", ".
                    // This needs a stored session holding at least two values, because "[a]"
                    // splits into a single piece.
                    headers.put("Cookie",sessionManager.getSession().split(", ")[1]);
                    return headers;

                }

                @Override
                protected Map<String,String> getParams() throws AuthFailureError {
                   // With null params, Volley's default is used, which sends no body parameters.
                   if (params!=null){
                       return params;
                   }
                   else {
                       return super.getParams();
                   }

                }
            };
            // Caching is off, so every call goes to the network.
            mStringRequest.setShouldCache(false);
            // Sets a 60-second timeout with Volley's default retry count and backoff multiplier.
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().addToRequestQueue(mStringRequest);

    }

}
