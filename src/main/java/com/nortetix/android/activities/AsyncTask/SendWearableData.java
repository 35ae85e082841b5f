/*
 * Pushes the current session and community display settings to a paired wearable through the
 * Google Play services data layer. doInBackground packs the session cookie, logo path, image
 * server URL and two display flags from AllVariables into a DataMap. It hands the map to a
 * SendDataLayerThread on "/community_path" and returns without waiting for delivery. A helper can
 * also fetch an image from the image server and wrap it as an Asset.
 */
package com.nortetix.android.activities.AsyncTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.nortetix.android.skopicapp.SendDataLayerThread;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

public class SendWearableData extends AsyncTask<Void, Void, Void> {
    private String TAG = SendWearableData.class.getName();
    private Context mContext;
    private GoogleApiClient mGoogleClientApi;
    private String mCommunityLogo;
    private Asset mAsset;
    private boolean isCommunityChange;
    private SessionManager mSession;
    /**
     * Both constructors keep the client and a SessionManager; the logo name given here is replaced
     * in doInBackground by AllVariables.mCommThumbLogo.
     */
    public SendWearableData(Context context, GoogleApiClient mGoogleClientApi,String communityName,boolean isCommunityMode){
        this.mGoogleClientApi=mGoogleClientApi;
        this.mContext=context;
        this.mCommunityLogo=communityName;
        this.isCommunityChange=isCommunityMode;
        mSession=new SessionManager(context);
    }
    public SendWearableData(Context context, GoogleApiClient mGoogleClientApi,boolean isCommunityMode){
        this.mGoogleClientApi=mGoogleClientApi;
        this.mContext=context;
        this.mCommunityLogo="";
        this.isCommunityChange=isCommunityMode;
        mSession=new SessionManager(context);
    }

    /**
     * Downloads the session's image server URL plus imagePath, re-encodes it as PNG and returns it
     * as an Asset. join() blocks the caller until the download thread ends. The result is null on
     * an IOException or when mSession is null.
     */
    private Asset getAsset(final String imagePath){
        mAsset=null;
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    if(mSession!=null) {
                        Bitmap bm = BitmapFactory.decodeStream(new URL(mSession.getImageServerURL() + imagePath).openConnection().getInputStream());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 100 has no effect on the bytes
                        // produced.
                        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        mAsset = Asset.createFromBytes(stream.toByteArray());
                    }
                }catch (IOException e){
                    mAsset=null;
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {

        }
        return mAsset;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        mAsset=null;
        DataMap dataMap = new DataMap();
        ArrayList<DataMap> list = new ArrayList<>(1);
        mCommunityLogo=AllVariables.mCommThumbLogo;
        // The current time as a string makes each map differ from the previous one, even when no
        // other value changed.
        dataMap.putString("Time", System.currentTimeMillis() + "");
        dataMap.putString("SESSION",mSession.getSelectedCookie());
        dataMap.putString("CLOGO",mCommunityLogo);
        dataMap.putString("watchImageServerURL",mSession.getImageServerURL());
        dataMap.putBoolean("communityMode",AllVariables.displayMode);
        dataMap.putBoolean("communityView",AllVariables.communityView);
        Log.i(TAG, "doInBackground >: "+mCommunityLogo);
        list.add(dataMap);
        // The thread sends the one-item list; this task ends as soon as the thread is started.
        SendDataLayerThread mDataLayer =new SendDataLayerThread("/community_path", list, mGoogleClientApi);
        mDataLayer.start();
        return null;
    }

}
