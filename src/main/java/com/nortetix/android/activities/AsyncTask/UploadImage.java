/*
 * Uploads an image byte array as a POST body on a background thread and reports the outcome on the
 * UI thread. The constructor captures the bytes, two query values, an optional progress bar and a
 * callback. doInBackground builds the URL, sends the bytes and stores the gzip-decoded reply in
 * mResult, which onPostExecute then tests. Whether a progress bar was passed decides both the
 * query parameter name ("name" or "tenantId") and whether a successful upload clears the stored
 * profile picture.
 */
package com.nortetix.android.activities.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.SendAsyncResponse;
import com.nortetix.android.utils.SessionManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class UploadImage extends AsyncTask<Void, Void, Void> {
    /**
     * Written unchanged as the whole request body.
     */
    private byte[] byteArray;
    /**
     * mImageFor becomes the filename with ".png" appended; mImageType goes into the "name" or the
     * "tenantId" parameter, depending on whether mProgress is null.
     */
    private String mImageType, mImageFor;
    private Context mContext;
    /**
     * Handed from doInBackground to onPostExecute. It is "" after any exception; otherwise it
     * holds the response body with every line ending in "\n".
     */
    private String mResult = null;
    /**
     * May be null. Null selects the tenantId URL and skips both hiding the bar and the
     * profile-picture reset on success.
     */
    private  ProgressBar mProgress;
    private SessionManager msession;
    private SendAsyncResponse mResponse;



    /**
     * The parameter s is the filename base and imagetype is the value for the name or tenantId
     * parameter. The SessionManager built here supplies the upload URL later.
     */
    public UploadImage(byte[] byteArray, Context context, ProgressBar mProgress, String imagetype, String s, SendAsyncResponse sendAsyncResponse) {
        this.byteArray = byteArray;
        this.mImageType = imagetype;
        this.mContext = context;
        this.mProgress = mProgress;
        msession = new SessionManager(context);
        this.mImageFor = s;
        this.mResponse= sendAsyncResponse;
    }
    @Override
    protected Void doInBackground(Void... params) {

        // An empty stored upload URL falls back to mainurl with "/skopicimage" appended.
        String selectedServer = msession.getImageuploadURL();
        if ("".equalsIgnoreCase(selectedServer)) {
            selectedServer = mContext.getResources().getString(R.string.mainurl) + "/skopicimage";
        }

            // Send data
            HttpURLConnection urlConnection = null;

            try {
                // The session cookie is read fresh from a new SessionManager and sent as the
                // Cookie header below.
                String selectedCookie = new SessionManager(mContext).getSelectedCookie();
                URL url = null;
                // For example, mImageFor "42" gives "filename=42.png". The values are concatenated
                // into the query as they are.
                if (mProgress != null) {
                    url = new URL(selectedServer
                            + "/jsonupload/uploadAppImage.html?filename=" + mImageFor + ".png&name="
                            + mImageType + "&nortetixURL=http://alpha.upload.example");
                } else {
                    url = new URL(selectedServer + "/jsonupload/uploadAppImage.html?filename=" + mImageFor + ".png&tenantId="
                            + mImageType + "&nortetixURL=http://alpha.upload.example");
                }
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("Cookie", selectedCookie); //set cookie to header
                // 60000 ms is a 60-second limit on connecting only; no read timeout is set.
                urlConnection.setConnectTimeout(60000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                // The body is always read through GZIPInputStream, so a response that is not gzip
                // throws and the upload is reported as failed.
                urlConnection.setRequestProperty("Accept-Encoding", "gzip");
                urlConnection.setRequestProperty("Content-type", "application/json");
                // The connection must be open before getOutputStream; the whole array is then
                // written in one call and flushed.
                urlConnection.connect();
                OutputStream os = urlConnection.getOutputStream();
                os.write(byteArray);
                os.flush();
                os.close();
                if (urlConnection != null) {
                    InputStream in = urlConnection.getInputStream();
                    BufferedInputStream bufferstream = new BufferedInputStream(in, 8);
                    GZIPInputStream gzip = new GZIPInputStream(bufferstream);
                    InputStreamReader responseBodyReader =
                            new InputStreamReader(gzip);
                    BufferedReader bufferedReader = new BufferedReader(responseBodyReader);
                    StringBuilder sb = new StringBuilder();
                    String line = "";
                    // readLine strips line terminators, so each line gets "\n" added back; for
                    // example, a reply of "a\r\nb" is stored as "a\nb\n".
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                        sb.append("\n");
                    }
                    in.close();
                    responseBodyReader.close();
                    mResult =sb.toString();
                }
            } catch (Exception e) {
                // Any exception, such as an I/O error or a reply that is not gzip, leaves ""
                // rather than null, so onPostExecute still runs the failure branch.
                mResult = "";
            } finally {
                // Running in finally releases the connection on both the success path and the
                // failure path.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
    }
    /**
     * An empty mResult means the request or read failed, and then the failure callback and the toast
     * run. The success test is a case-sensitive substring match on "Success".
     */
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);


        if (mResult != null) {
            if (mResult.contains("Success")) {
                // Only uploads that came with a progress bar count as profile-picture changes.
                // They hide the bar, clear the stored picture and set the shared
                // AllVariables.mUserImage to a fixed marker string.
                if (mProgress != null) {
                    mProgress.setVisibility(View.INVISIBLE);
                    SessionManager mSession = new SessionManager(mContext);
                    mSession.setUserProfilePic(null);
                    AllVariables.mUserImage = "Not Default Image";
                }

                // The callback gets "Success" whether or not a progress bar was passed.
                mResponse.isFinish("Success");
            } else {
                if (mProgress != null) {
                    mProgress.setVisibility(View.INVISIBLE);
                }
                // On failure the callback gets null, and the long toast is shown after it.
                mResponse.isFinish(null);
                Toast.makeText(mContext,"Image Uploading failed try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
