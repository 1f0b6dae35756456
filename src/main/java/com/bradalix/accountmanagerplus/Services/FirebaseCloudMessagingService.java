/*
 * Turns an incoming Firebase Cloud Messaging notification payload into a local notification whose
 * tap opens one of two activities. onMessageReceived reads the title, body and click action, maps
 * the click action to an activity and wraps it in a PendingIntent. It then posts the built
 * notification through NotificationManager under a fixed id, so each new message replaces the
 * previous one. A message without a notification payload produces nothing.
 */
package com.bradalix.accountmanagerplus.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bradalix.accountmanagerplus.Activities.MainActivity;
import com.bradalix.accountmanagerplus.Activities.NotificationActivity;
import com.bradalix.accountmanagerplus.R;

public class FirebaseCloudMessagingService extends FirebaseMessagingService {

    /**
     * Firebase calls this for messages that arrive while the app is in the foreground;
     * notification messages that arrive in the background are shown by the system tray and do not
     * pass through here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            String notificationTitle = remoteMessage.getNotification().getTitle();
            String notificationBody = remoteMessage.getNotification().getBody();
            String notificationActivity = remoteMessage.getNotification().getClickAction();

            // A message with no click action is treated as MAINACTIVITY, which also keeps the
            // equals calls below from running on null.
            if (notificationActivity == null){notificationActivity = "MAINACTIVITY";}

            Log.d("FirebaseMessagingServic", "Message Notification Title: " + notificationTitle);
            Log.d("FirebaseMessagingServic", "Message Notification Body: " + notificationBody);
            Log.d("FirebaseMessagingServic", "Message Notification click_action: " + notificationActivity);


            Intent intent;
            // Only the exact string NOTIFICATIONACTIVITY opens NotificationActivity; MAINACTIVITY
            // and any other value, such as a lower-case or misspelled action, open MainActivity.
            if (notificationActivity.equals("NOTIFICATIONACTIVITY")){
                intent = new Intent(this, NotificationActivity.class);
            }else if (notificationActivity.equals("MAINACTIVITY")){
                 intent = new Intent(this, MainActivity.class);
            }else {
                intent = new Intent(this, MainActivity.class);
            }

            // CLEAR_TOP brings an existing instance of the target activity forward and finishes
            // the activities above it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means every message reuses one PendingIntent
            // slot and overwrites its intent, matching the fixed notification id below.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // On Android 8.0 and later a notification appears only if a channel with this id
            // exists; setPriority and setSound take effect on older versions, where no channel
            // decides these.
            String channelId = "fcmnotify";
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.notification_icon)
                            .setColor(Color.parseColor("#4285F4"))
                            .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.app_icon))
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationBody)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Id 0 is reused for every message, so a newer notification replaces one that is still
            // showing.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }

    }

    @Override
    public void onDeletedMessages() {

    }


}
