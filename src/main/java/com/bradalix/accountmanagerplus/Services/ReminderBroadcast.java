/*
 * Posts a fixed reminder notification asking the user to add the day's income and expense each
 * time this receiver gets a broadcast. Tapping the notification opens MainActivity and dismisses
 * it.
 */
package com.bradalix.accountmanagerplus.Services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bradalix.accountmanagerplus.Activities.MainActivity;
import com.bradalix.accountmanagerplus.R;

public class ReminderBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

            //Notification starts

            String CHANNEL_ID = "notifyamp";

            // The incoming intent is not read, so every broadcast produces the same notification
            // content.
            Intent notificationIntent = new Intent(context, MainActivity.class);
            // Request code 1 keeps this PendingIntent apart from the one the messaging service
            // creates with request code 0, so under FLAG_UPDATE_CURRENT neither overwrites the
            // other's intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // On Android 8.0 and later this notification shows only if a channel with this id
            // exists.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, CHANNEL_ID)
                            .setSmallIcon(R.drawable.notification_icon)
                            .setColor(Color.parseColor("#4285F4"))
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                            .setContentTitle("Add your Today's Income & Expense")
                            .setContentText("Click to Add Now!")
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // With a fixed id of 200, repeated broadcasts replace the shown reminder instead of
            // stacking, and it does not collide with id 0, which pushed messages use.
            final int NOTIFY_ID = 200; // ID of notification
            Notification notification = notificationBuilder.build();

            notificationManager.notify(NOTIFY_ID, notification);


            //Notification Ends
    }
}
