/*
 * Receives push messages and shows each one as a system notification that opens LandingActivity.
 * The message data supplies the text and a badge count. The count is also kept in AllVariables.
 * After posting, an in-process broadcast tells listeners to refresh their count. New registration
 * tokens are kept in Constants.firebaseToken.
 */
package com.nortetix.android.skopicapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;

public class FirebaseIntentService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData() != null) {
            // String.valueOf turns a missing "message" entry into the text "null".
            String message = String.valueOf(remoteMessage.getData().get("message"));
            // The raw count string is stored globally before it is parsed for the badge.
            String notificationCount =  AllVariables.mNotificationCount=remoteMessage.getData().get("notificatinCount");
            sendNotification(getApplicationContext(), message,notificationCount);
            // Sent after the notification is posted, so receivers see the already updated global
            // count.
            updateCount(getApplicationContext());

        }

    }

    private void sendNotification(Context context, String message,String notificationCount) {
        NotificationManagerCompat notificationManager=NotificationManagerCompat.from(context);
        Intent intent=new Intent(context,LandingActivity.class);

        // The fixed request code with FLAG_UPDATE_CURRENT means each message reuses one
        // PendingIntent and updates its extras rather than creating another.
        PendingIntent pendingIntent= PendingIntent.getActivity(context, 1,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        // Set when the notification is posted, not when it is tapped.
        AllVariables.isFromNotifications = true;
        Bitmap deviceLauncherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_nortetix_launcher);
        Bitmap wearableNotification = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_nortetix_wear_noti);
        NotificationCompat.WearableExtender wearableExtender=new NotificationCompat.WearableExtender().setBackground(wearableNotification).setHintShowBackgroundOnly(true);
        // Notification channels exist only from Android O. Creating a channel with an existing id
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager1 = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            String channelId = "nortetix_id";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "nortetix",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Nortetix notifications");
            channel.canShowBadge();
            channel.setShowBadge(true);
            notificationManager1.createNotificationChannel(channel);
        }

        // The channel id must match the one created above. A missing or non-numeric count
        // leaves the badge number at zero.
        NotificationCompat.Builder notificationbuilder = new NotificationCompat.Builder(context,"nortetix_id")
                .setSmallIcon(R.drawable.ic_nortetix_notification)
                .setLargeIcon(deviceLauncherIcon)
                .setAutoCancel(true)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setNumber(parseCount(notificationCount))
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .extend(wearableExtender);
        notificationbuilder.setContentIntent(pendingIntent);
        notificationbuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        // The fixed id makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(181218,notificationbuilder.build());
    }
    /**
     * A count string such as "7" gives 7; Integer.parseInt throws NumberFormatException for null
     * as well as for non-digits, so both give 0.
     */
    private static int parseCount(String notificationCount) {
        try {
            return Integer.parseInt(notificationCount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void updateCount(Context context) {
        // Only receivers registered with LocalBroadcastManager in this process get this intent.
        Intent intent = new Intent("NotificationUpdateCount");
        intent.putExtra("status", "success");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onNewToken(String token) {

        // The token is kept only in a static field, so it lasts only while the process is alive.
        Constants.firebaseToken=token;
    }
}
