package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in (Play services wearable) for a service that the data layer wakes up. Here the data layer
 * lives in this process (see DataApi and MessageApi): it finds the listener services that this
 * app's manifest declares, makes one, hands it the event on the main thread and ends it.
 */
public abstract class WearableListenerService extends Service {
    static final String BIND_LISTENER = "com.google.android.gms.wearable.BIND_LISTENER";
    static final String DATA_CHANGED = "com.google.android.gms.wearable.DATA_CHANGED";
    static final String MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    interface Delivery {
        void to(WearableListenerService service);
    }

    /** The services whose filter takes the action and, when it is given, the wear:// uri. */
    static List<ResolveInfo> listeners(Context context, String action, Uri uri) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        if (uri != null) {
            intent.setData(uri);
        }
        return context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
    }

    static void deliver(final Context context, final ResolveInfo info, final Delivery delivery) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WearableListenerService service;
                try {
                    service = (WearableListenerService) Class.forName(info.serviceInfo.name).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                service.attachBaseContext(context.getApplicationContext());
                service.onCreate();
                delivery.to(service);
                service.onDestroy();
            }
        });
    }
}
