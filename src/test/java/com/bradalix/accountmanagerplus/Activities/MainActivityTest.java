/*
 * Tests the lock screen, building a fresh MainActivity through start each time so its launch work
 * runs again against the preferences earlier steps left. The helpers here, prefs, start, enter,
 * createPin, label and assertDailyReminderAt8pm, are also used by the other test classes. isolate
 * runs before and after each test to clear AppCompat's static night-mode state, which
 * darkModeSettingIsAppliedAtLaunch changes. The tests cover launch setup, trial dates, the
 * reminder alarm, creating and entering the PIN, the clear key, the forgotten-PIN link, and the
 * fingerprint and expired-trial paths.
 */
package com.bradalix.accountmanagerplus.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.bradalix.accountmanagerplus.R;
import com.bradalix.accountmanagerplus.Services.ReminderBroadcast;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;

/** The lock screen: one-time setup on start, creating the PIN, unlocking, the fingerprint path and the trial. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static SharedPreferences prefs() {
        // The name must match the file the app writes; any other name gives an empty file, so
        // every getter returns its default.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
    }

    /**
     * Earlier tests' screens stay registered with the night-mode switch (a static list), so a later mode
     * change would recreate them in this test: forget them, and the mode they left.
     */
    static void forgetEarlierScreens() throws Exception {
        // Both fields are private statics of AppCompatDelegate reached by reflection; if either
        // name is missing, getDeclaredField throws NoSuchFieldException, and through isolate every
        // test in this class fails.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        Field mode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
        mode.setAccessible(true);
        // MODE_NIGHT_UNSPECIFIED is the value AppCompat holds when no mode was set, so the next
        // test starts as if none had been chosen.
        mode.setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    @Before
    @After
    public void isolate() throws Exception {
        forgetEarlierScreens();
    }

    static MainActivity start() {
        // setup() runs create, start, post-create, resume and visible, so all launch work is done
        // before the activity is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types the digits on the keypad, then presses OK. */
    static void enter(MainActivity activity, String digits) {
        int[] keys = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        for (char c : digits.toCharArray()) {
            // Subtracting '0' turns each digit character into its index in keys, so "1234" presses
            // button1 to button4; a non-digit such as 'a' gives index 49 and throws
            // ArrayIndexOutOfBoundsException.
            activity.findViewById(keys[c - '0']).performClick();
        }
        activity.findViewById(R.id.buttonOk).performClick();
    }

    /** Creates the PIN 1234 on a fresh install, as a user does on the first start. */
    static MainActivity createPin() {
        MainActivity activity = start();
        // The first entry sets the PIN and the second confirms it; the started activity is then
        // taken off the queue, so a caller's later getNextStartedActivity sees only what it
        // caused.
        enter(activity, "1234");
        enter(activity, "1234");
        shadowOf(activity).getNextStartedActivity();
        return activity;
    }

    static String label(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.passwordTextView)).getText().toString();
    }

    @Test
    public void darkModeSettingIsAppliedAtLaunch() {
        start();
        // With no stored setting the launch applies MODE_NIGHT_NO; once the preference is true, a
        // fresh start applies MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        prefs().edit().putBoolean("isDarkModeActive", true).apply();
        start();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void startSubscribesToTopicInitialisesAdsAndCreatesChannelsAndFolders() {
        // Topics are cleared first, so finding "all" afterwards shows this start subscribed.
        FirebaseMessaging.getInstance().topics.clear();
        start();
        assertTrue(FirebaseMessaging.getInstance().topics.contains("all"));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Each channel is looked up by its id and checked by its user-visible name.
        assertEquals("AMPRemainderChannel", manager.getNotificationChannel("notifyamp").getName());
        assertEquals("Notifications Channel", manager.getNotificationChannel("fcmnotify").getName());
        File root = new File(Environment.getExternalStorageDirectory(), "Account Manager +");
        assertTrue(new File(root, "Backups").isDirectory());
        assertTrue(new File(root, "PDFs").isDirectory());
    }

    @Test
    public void firstStartBeginsTheTrialOnce() {
        // The two clock readings bracket the launch, so the stored first-open time must fall
        // between them.
        long before = System.currentTimeMillis();
        start();
        long after = System.currentTimeMillis();
        long first = prefs().getLong("firstTimeAppOpenDate", 0);
        long expiry = prefs().getLong("proExpirationDate", 0);
        assertTrue(first >= before && first <= after);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(first);
        // The expected end adds the configured months and then the configured days to the
        // first-open time with Calendar arithmetic, in that order.
        end.add(Calendar.MONTH, RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.initialProVersionDurationMonths));
        end.add(Calendar.DATE, RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.initialProVersionDurationDays));
        // The tolerance is the launch's length plus 1 ms, because the app may have read its clock
        // at any point inside the bracket; a launch taking 40 ms allows up to 41 ms of difference.
        assertTrue(Math.abs(expiry - end.getTimeInMillis()) <= after - before + 1);
        assertTrue(expiry > after);
        // A second start must leave both stored times as they were, so the trial does not restart.
        start();
        assertEquals(first, prefs().getLong("firstTimeAppOpenDate", 0));
        assertEquals(expiry, prefs().getLong("proExpirationDate", 0));
    }

    @Test
    public void dailyReminderIsScheduledOnceAt8pm() {
        MainActivity activity = start();
        // Two starts still leave exactly one scheduled alarm, so the second did not add another.
        start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertDailyReminderAt8pm(alarms.getNextScheduledAlarm());
        assertTrue(prefs().getBoolean("notificationReminderActive", false));
    }

    /** The daily reminder, as both the first start and the settings switch schedule it: 20:00:01, waking the device, to ReminderBroadcast. */
    public static void assertDailyReminderAt8pm(ShadowAlarmManager.ScheduledAlarm alarm) {
        // RTC_WAKEUP is wall-clock time that wakes the device, and the repeat interval must be
        // exactly one day.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        // The trigger time is read back through Calendar in the default time zone, so hour 20
        // means local time.
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(1, at.get(Calendar.SECOND));
        // shadowOf on the PendingIntent gives the intent it was built with, whose component names
        // the receiver class.
        assertEquals(ReminderBroadcast.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void createPinNeedsFourDigitsEnteredTwiceAlike() {
        MainActivity activity = start();
        assertEquals("Create a PIN", label(activity));
        // Three digits are refused with a toast, and the label stays on the create step.
        enter(activity, "123");
        assertEquals("Minimum 4 digit PIN required", ShadowToast.getTextOfLatestToast());
        assertEquals("Create a PIN", label(activity));
        enter(activity, "1234");
        assertEquals("Re-Enter the PIN", label(activity));
        // A different confirmation sends the screen back to the create step and stores nothing, so
        // isPasswordSet stays 0.
        enter(activity, "4321");
        assertEquals("Both the PINs does not match", ShadowToast.getTextOfLatestToast());
        assertEquals("Create a PIN", label(activity));
        assertEquals(0, prefs().getInt("isPasswordSet", 0));
        // A new pair of matching entries succeeds, stores the PIN as the string "4321", and opens
        // the questions screen next.
        enter(activity, "4321");
        enter(activity, "4321");
        assertEquals(1, prefs().getInt("isPasswordSet", 0));
        assertEquals("4321", prefs().getString("password", null));
        assertEquals(QuestionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearDeletesOneDigitAndLongPressClearsAll() {
        MainActivity activity = start();
        EditText field = activity.findViewById(R.id.passwordEditText);
        // After 5 and 7, one tap of clear leaves "5"; a long press then empties both the field and
        // the activity's pinInput, which must stay in step with the field.
        activity.findViewById(R.id.button5).performClick();
        activity.findViewById(R.id.button7).performClick();
        activity.findViewById(R.id.buttonClear).performClick();
        assertEquals("5", field.getText().toString());
        activity.findViewById(R.id.button8).performClick();
        activity.findViewById(R.id.buttonClear).performLongClick();
        assertEquals("", field.getText().toString());
        assertEquals("", activity.pinInput);
    }

    @Test
    public void unlockRefusesWrongPinAndCountsEachOpen() {
        // createPin leaves 1234 stored, so a fresh start shows the unlock label.
        createPin();
        MainActivity activity = start();
        assertEquals("Enter your PIN", label(activity));
        enter(activity, "9999");
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.passwordEditText)).getText().toString());
        // A wrong PIN writes no counter, so the default -1 is read back; the first correct unlock
        // stores 0 and the next stores 1, so the count starts at zero.
        assertEquals(-1, prefs().getInt("appOpenCounter", -1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        enter(activity, "1234");
        assertEquals(0, prefs().getInt("appOpenCounter", -1));
        assertEquals(AccountsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        enter(start(), "1234");
        assertEquals(1, prefs().getInt("appOpenCounter", -1));
    }

    @Test
    public void forgotPinLinkNeedsSecurityQuestions() {
        createPin();
        MainActivity activity = start();
        // With no questions stored, the link only shows a toast; once question1 and question2
        // exist, a fresh start opens ForgotPinActivity.
        activity.findViewById(R.id.forgotPasswordTextView).performClick();
        assertEquals("You have not set security question for PIN recovery!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        prefs().edit().putString("question1", "q1").putString("question2", "q2").apply();
        activity = start();
        activity.findViewById(R.id.forgotPasswordTextView).performClick();
        assertEquals(ForgotPinActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fingerprintAsksTheBiometricPromptInsideTheTrial() {
        MainActivity activity = start();
        // Before a PIN exists, the fingerprint icon shows a toast and adds no fragment, so no
        // biometric prompt is begun.
        activity.findViewById(R.id.fingerPrintImageView).performClick();
        assertEquals("Fingerprint can be used after setting the PIN", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        enter(activity, "1234");
        enter(activity, "1234");
        // Creating the PIN turns fingerprintActive on without any separate step.
        assertTrue(prefs().getBoolean("fingerprintActive", false));
        shadowOf(activity).getNextStartedActivity();
        activity = start();
        assertTrue(activity.isProValid);
        // Inside the trial, launch adds the biometric fragment at once; the main looper is idled
        // so the prompt appears, then idled again after success so the unlock runs, storing the
        // open count 0 and starting AccountsActivity.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, prefs().getInt("appOpenCounter", -1));
        assertEquals(AccountsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fingerprintIconIsHiddenWithoutUsableBiometrics() {
        // Under the default shadow settings the icon is visible; after setCanAuthenticate(false),
        // a fresh start hides it with GONE.
        assertEquals(View.VISIBLE, start().findViewById(R.id.fingerPrintImageView).getVisibility());
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(android.hardware.biometrics.BiometricManager.class));
        biometrics.setCanAuthenticate(false);
        assertEquals(View.GONE, start().findViewById(R.id.fingerPrintImageView).getVisibility());
    }

    @Test
    public void expiredTrialIconOffersPremium() {
        createPin();
        int threshold = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.appOpenTresholdForAd);
        // The loop unlocks threshold plus two times, taking the open counter past the ad
        // threshold; with a threshold of 5 it runs 7 times, and the pro check still holds because
        // the clock is inside the trial.
        for (int i = 0; i <= threshold + 1; i++) {
            enter(start(), "1234");
        }
        assertTrue(start().isProValid);
        long expiry = prefs().getLong("proExpirationDate", 0);
        // The clock the app reads moves past the trial's end; the stored dates stay as the first start wrote them.
        try (MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
            clock.when(Calendar::getInstance).thenAnswer(call -> {
                Calendar now = (Calendar) call.callRealMethod();
                now.setTimeInMillis(expiry + 60_000);
                return now;
            });
            MainActivity activity = start();
            assertFalse(activity.isProValid);
            // With the trial over, launch adds no biometric fragment, and the icon opens the
            // premium dialog instead; its buy button closes the dialog and starts PremiumActivity.
            assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
            activity.findViewById(R.id.fingerPrintImageView).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.buyButton).performClick();
            assertFalse(dialog.isShowing());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(PremiumActivity.class.getName(), next.getComponent().getClassName());
        }
        // Read with the real clock again, the stored expiry must be untouched by the expired
        // launch.
        assertEquals(expiry, prefs().getLong("proExpirationDate", 0));
    }
}
