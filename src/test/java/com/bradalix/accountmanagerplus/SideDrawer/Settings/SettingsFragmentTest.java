package com.bradalix.accountmanagerplus.SideDrawer.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;


import com.bradalix.accountmanagerplus.Activities.AccountsActivity;
import com.bradalix.accountmanagerplus.Activities.MainActivity;
import com.bradalix.accountmanagerplus.Activities.MainActivityTest;
import com.bradalix.accountmanagerplus.Activities.QuestionsActivity;
import com.bradalix.accountmanagerplus.R;
import com.bradalix.accountmanagerplus.SideDrawer.FolderDocumentsProvider;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.data.DataTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends DataTestSupport {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final SharedPreferences prefs = app.getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private AccountsActivity host;

    /** A fresh install: the lock screen's first start begins the trial and the daily reminder, then the drawer host. */
    @Before
    public void freshInstall() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        host = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        drain();
    }

    /** Opens Settings (anew) from the drawer; only what the screen itself starts is left to read. */
    private SettingsFragment open() throws Exception {
        NavigationView drawer = host.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_home, 0);
        drawer.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        drain();
        while (nextStarted() != null) {
            continue;
        }
        return (SettingsFragment) host.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private <T extends View> T find(SettingsFragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    private Intent nextStarted() {
        return shadowOf(host).getNextStartedActivity();
    }

    /** The night mode is static: it is reset for the tests that follow. */
    @After
    public void resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    /** J47: Change PIN resets the PIN flag and goes back to the lock screen. */
    @Test
    public void changePinReturnsToLockScreen() throws Exception {
        prefs.edit().putInt("isPasswordSet", 1).commit();
        SettingsFragment fragment = open();
        fragment.changePinButton.performClick();
        assertEquals(0, prefs.getInt("isPasswordSet", 1));
        Intent intent = nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** J48: the current currency is shown; Change Currency resets its flag and opens the accounts screen. */
    @Test
    public void changeCurrencyReopensAccounts() throws Exception {
        prefs.edit().putString("currencySymbol", "$").putInt("isCurrencySet", 1).commit();
        SettingsFragment fragment = open();
        assertEquals("Currently : $", fragment.currentCurrencyTextView.getText().toString());
        fragment.changeCurrencyButton.performClick();
        assertEquals(0, prefs.getInt("isCurrencySet", 1));
        assertEquals(AccountsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** J49: Change Questions opens the questions screen. */
    @Test
    public void changeQuestionsOpensQuestions() throws Exception {
        SettingsFragment fragment = open();
        fragment.changeQuestionButton.performClick();
        assertEquals(QuestionsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** J50: the picked folder reaches the fragment (code 12), is stored, kept, gets PDFs and Backups, and is shown. */
    @Test
    public void storageFolderIsPickedKeptAndShown() throws Exception {
        Uri tree = FolderDocumentsProvider.install(tmp.newFolder("picked"));
        new File(FolderDocumentsProvider.root, "PDFs").mkdir();

        SettingsFragment fragment = open();
        assertEquals(View.VISIBLE, find(fragment, R.id.changeAppStorageFolderLayout).getVisibility());
        fragment.changeAppStorageFolderButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buyButton).performClick();
        assertFalse(dialog.isShowing());
        Intent picker = nextStarted();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        Intent result = new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, result);

        assertEquals(tree.toString(), prefs.getString("storageDirUri", null));
        assertEquals(tree, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertTrue(new File(FolderDocumentsProvider.root, "Backups").isDirectory());
        assertEquals(2, FolderDocumentsProvider.root.list().length);
        TextView shown = find(open(), R.id.currentAppStorageFolder);
        assertEquals("Current folder : " + tree.getPath(), shown.getText().toString());
    }

    /** J51: picking the US format stores it and unchecks the Indian one. */
    @Test
    public void amountFormatIsStored() throws Exception {
        SettingsFragment fragment = open();
        RadioButton indian = find(fragment, R.id.indianDisplayFormatRadioButton);
        RadioButton us = find(fragment, R.id.usDisplayFormatRadioButton);
        assertTrue(indian.isChecked());
        us.performClick();
        assertEquals("US", prefs.getString("currencyAmountFormatCountry", null));
        assertFalse(indian.isChecked());
        indian.performClick();
        assertEquals("IN", prefs.getString("currencyAmountFormatCountry", null));
        assertFalse(us.isChecked());
    }

    /** J52: the daily reminder (on since the first start) is cancelled and set again for 20:00:01 each day. */
    @Test
    public void reminderSwitchCancelsAndSetsTheAlarm() throws Exception {
        SettingsFragment fragment = open();
        assertTrue(fragment.notificationReminderSwitch.isChecked());
        assertEquals(1, alarms.getScheduledAlarms().size());
        fragment.notificationReminderSwitch.performClick();
        assertFalse(prefs.getBoolean("notificationReminderActive", true));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        fragment.notificationReminderSwitch.performClick();
        assertTrue(prefs.getBoolean("notificationReminderActive", false));
        MainActivityTest.assertDailyReminderAt8pm(alarms.getNextScheduledAlarm());
    }

    /** J53: dark mode is stored and switches the app's night mode on and off. */
    @Test
    public void darkModeSwitchesNightMode() throws Exception {
        SettingsFragment fragment = open();
        fragment.darkModeSwitch.performClick();
        assertTrue(prefs.getBoolean("isDarkModeActive", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        fragment.darkModeSwitch.performClick();
        assertFalse(prefs.getBoolean("isDarkModeActive", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    /** J54: inside the trial the fingerprint switch is enabled and stores its state. */
    @Test
    public void fingerprintSwitchInsideTrial() throws Exception {
        Switch fingerprint = open().fingerprintLockSwitch;
        assertTrue(fingerprint.isEnabled());
        fingerprint.performClick();
        assertTrue(prefs.getBoolean("fingerprintActive", false));
        fingerprint.performClick();
        assertFalse(prefs.getBoolean("fingerprintActive", true));
    }

    /** J55: vibration is on when never set, and switching it off is stored. */
    @Test
    public void vibrationDefaultsOnAndIsStored() throws Exception {
        Switch vibration = open().vibrationSwitch;
        assertTrue(vibration.isChecked());
        vibration.performClick();
        assertFalse(prefs.getBoolean("vibrationActive", true));
    }

    /** J56: the trial's expiry date and the open counter are shown. */
    @Test
    public void showsExpiryAndOpenCounter() throws Exception {
        SettingsFragment fragment = open();
        assertEquals(DateFormat.format("dd/MM/yyyy", prefs.getLong("proExpirationDate", 0)).toString(),
                fragment.proVersionExpiresOnTextView.getText().toString());
        assertEquals(String.valueOf(prefs.getInt("appOpenCounter", -1)), fragment.appOpenCounterTextView.getText().toString());
    }

    /** Each switch shows its stored state; restoring it writes nothing and sets or cancels no alarm. */
    @Test
    public void switchesShowStoredStateWithoutSideEffects() throws Exception {
        prefs.edit().putBoolean("notificationReminderActive", false).putBoolean("isDarkModeActive", true)
                .putBoolean("fingerprintActive", true).putBoolean("vibrationActive", false).commit();
        SettingsFragment fragment = open();
        assertFalse(fragment.notificationReminderSwitch.isChecked());
        assertTrue(fragment.darkModeSwitch.isChecked());
        assertTrue(fragment.fingerprintLockSwitch.isChecked());
        assertFalse(fragment.vibrationSwitch.isChecked());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertFalse(prefs.getBoolean("notificationReminderActive", true));
    }
}
