/*
 * Robolectric tests that hand push messages to FirebaseCloudMessagingService and check what the
 * shadow notification manager holds afterwards. deliver wraps a bundle in a MESSAGING_EVENT intent
 * and starts a new service instance with it. opens reads the intent stored in a posted
 * notification's content PendingIntent, which is how each test tells which screen a tap would
 * open. Every test reads the one notifications shadow field, so posts from several deliveries in
 * the same test add up there.
 */
package com.bradalix.accountmanagerplus.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bradalix.accountmanagerplus.Activities.MainActivity;
import com.bradalix.accountmanagerplus.Activities.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FirebaseCloudMessagingServiceTest {
    /**
     * Shadow of the application's NotificationManager; whatever the service posts is read back
     * here by id or counted with size().
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    /** Hands a push message to the service as the messaging library does. */
    private void deliver(Bundle message) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(message);
        // Builds a new service for every delivery and runs create and then startCommand (flags 0,
        // start id 1), so no state carries over between deliveries.
        Robolectric.buildService(FirebaseCloudMessagingService.class, intent).create().startCommand(0, 1);
    }

    private Intent opens(Notification notification) {
        // The PendingIntent shadow returns the Intent the PendingIntent was built from, so the
        // target activity and flags can be checked without launching anything.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** J71: a notification message is posted (id 0) and opens the notices page. */
    @Test
    public void postsNotificationOpeningNotices() {
        Bundle message = new Bundle();
        message.putString("notification.title", "New notice");
        message.putString("notification.body", "Read it");
        message.putString("notification.click_action", "NOTIFICATIONACTIVITY");
        deliver(message);

        // The service posts under id 0, so the one notification is looked up there.
        Notification notification = notifications.getNotification(0);
        assertEquals("New notice", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read it", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("fcmnotify", notification.getChannelId());
        Intent intent = opens(notification);
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TOP must be among the flags, checked by masking so other flags may also be set.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Any other or missing click action opens the lock screen; a message without a notification posts nothing. */
    @Test
    public void otherMessagesOpenTheAppOrPostNothing() {
        Bundle dataOnly = new Bundle();
        dataOnly.putString("key", "value");
        deliver(dataOnly);
        // A bundle with no notification.* keys posts nothing at all.
        assertEquals(0, notifications.size());

        Bundle noAction = new Bundle();
        noAction.putString("notification.title", "Hello");
        deliver(noAction);
        // With only a title and no click action, the tap target is MainActivity.
        assertEquals(MainActivity.class.getName(), opens(notifications.getNotification(0)).getComponent().getClassName());

        Bundle unknown = new Bundle();
        unknown.putString("notification.title", "Hello");
        unknown.putString("notification.click_action", "ELSEWHERE");
        deliver(unknown);
        // The size stays 1 after a second titled message, because it is posted again under id 0
        // and replaces the first.
        assertEquals(1, notifications.size());
        assertEquals(MainActivity.class.getName(), opens(notifications.getNotification(0)).getComponent().getClassName());
    }
}
