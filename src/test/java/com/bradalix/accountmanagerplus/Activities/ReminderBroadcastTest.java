/*
 * Robolectric test that starts the lock screen, fires the alarm that start scheduled, and checks
 * the notification the broadcast posts: its channel, its title, and a tap intent that opens the
 * lock screen.
 */
package com.bradalix.accountmanagerplus.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily reminder: the alarm the first start sets posts the reminder notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderBroadcastTest {

    @Before
    public void isolate() throws Exception {
        MainActivityTest.forgetEarlierScreens();
    }

    @Test
    public void theReminderAlarmPostsTheNotification() throws Exception {
        // Only the start is needed here; the alarm it schedules is read back from the shadow alarm
        // manager.
        MainActivityTest.start();
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Sending the alarm's PendingIntent delivers the broadcast, and idling the main looper
        // lets the receiver run before the checks.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts under id 200; any other id would make this lookup return null.
        Notification notification = shadowOf(manager).getNotification(200);
        assertEquals("notifyamp", notification.getChannelId());
        assertEquals("Add your Today's Income & Expense", shadowOf(notification).getContentTitle().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
