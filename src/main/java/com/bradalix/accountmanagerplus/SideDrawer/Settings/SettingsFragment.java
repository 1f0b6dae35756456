/*
 * Builds the settings screen and ties every switch, radio choice and button to values in one
 * private SharedPreferences file. onCreateView reads the stored pro expiry and the app-open
 * counter once. When the counter is above the resource threshold and the expiry has passed, it
 * loads a banner and an interstitial ad and locks the fingerprint switch; the click handlers test
 * the same captured values again before showing the interstitial. Buttons clear a stored flag and
 * open another activity, or open a system folder picker. The picker's result comes back through
 * onActivityResult with request code 12, where the chosen tree is saved, its permission kept and
 * two subfolders created.
 */
package com.bradalix.accountmanagerplus.SideDrawer.Settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.documentfile.provider.DocumentFile;

import app.helpers.AppHelpers;

import com.bradalix.accountmanagerplus.R;
import com.bradalix.accountmanagerplus.Activities.AccountsActivity;
import com.bradalix.accountmanagerplus.Activities.MainActivity;
import com.bradalix.accountmanagerplus.Activities.ManageCategoryActivity;
import com.bradalix.accountmanagerplus.Activities.ManageModeActivity;
import com.bradalix.accountmanagerplus.Activities.QuestionsActivity;
import com.bradalix.accountmanagerplus.Services.ReminderBroadcast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.Date;

/**
 * Settings screen. Every value it reads or writes lives in the "com.bradalix.accountmanager"
 * preferences file. Each control is restored from its key before a listener is attached, so
 * restoring the screen never writes back, schedules alarms or shows toasts.
 */
public class SettingsFragment extends Fragment {

    /**
     * The views are looked up in onCreateView and stay null until it has run.
     */
    public Button changePinButton, changeCurrencyButton, changeQuestionButton, changeAppStorageFolderButton;
    public TextView proVersionExpiresOnTextView,appOpenCounterTextView;
    public Switch notificationReminderSwitch, darkModeSwitch, fingerprintLockSwitch, vibrationSwitch;
    public TextView currentCurrencyTextView;
    public String currencySymbol;
    /**
     * preferencesEditor is the editor created in onCreateView. onActivityResult writes the folder
     * URI through it, so that callback depends on onCreateView having run first.
     */
    public SharedPreferences.Editor preferencesEditor;
    public SharedPreferences preferences;
    public Vibrator vibrator;
    /**
     * Created only when the counter is above the threshold and the pro expiry has passed. Every
     * handler that calls show() checks those same two captured values first, so it is never read
     * while null.
     */
    public InterstitialAd interstitialAd;
    /**
     * Holds "IN" or "US" as written by the format radio buttons; a missing key reads as "IN".
     */
    public String currencyAmountFormatCountry;

    /**
     * Handles the folder chosen in the tree picker started with request code 12. Other codes, a
     * cancelled result and a null intent all return without writing anything or showing a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    // The URI is written with commit, which saves it synchronously. onCreateView
                    // later reads storageDirUri to show the current folder path.
                    preferencesEditor.putString("storageDirUri", uri.toString());
                    preferencesEditor.commit();
                    // Only the read and write grant bits that the picker returned are kept.
                    // takePersistableUriPermission keeps access to the tree after restarts, which
                    // plain grant flags would not.
                    int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    requireContext().getContentResolver().takePersistableUriPermission(uri,takeFlags);

                    // create the app's sub folders inside the picked tree if they are missing
                    DocumentFile documentFile=DocumentFile.fromTreeUri(requireContext(),uri);
                    // findFile returns null when no child has that name. A missing PDFs or Backups
                    // folder is created and an existing one is left alone, so picking the same
                    // folder twice makes no duplicates.
                    DocumentFile pdfDir = documentFile.findFile("PDFs");
                    if (pdfDir == null || !pdfDir.exists()) {
                        documentFile.createDirectory("PDFs");
                    }
                    DocumentFile backupDir = documentFile.findFile("Backups");
                    if (backupDir == null || !backupDir.exists()) {
                        documentFile.createDirectory("Backups");
                    }
                    Toast.makeText(requireContext(), "Success! New Folder Added!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Wires the whole screen in one pass. Each listener closes over locals read here, so the open
     * counter, the expiry and the current time stay fixed for the life of this view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View view= inflater.inflate(R.layout.fragment_settings, container, false);

        //getting shared preferences
        preferences = requireContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        // This editor is kept on the field for onActivityResult; the writes further down each make
        // a fresh editor.
        preferencesEditor = preferences.edit();

        // getting the currency from sharedpreferences and setting it to currentCurrencyTextView
        currencySymbol = preferences.getString("currencySymbol", "");
        currencyAmountFormatCountry = preferences.getString("currencyAmountFormatCountry", "IN");


        darkModeSwitch=(Switch)view.findViewById(R.id.darkModeSwitch);
        fingerprintLockSwitch=(Switch)view.findViewById(R.id.fingerprintLockSwitch);
        vibrationSwitch=(Switch)view.findViewById(R.id.vibrationSwitch);

        // Read once. The ad checks in the click handlers compare this snapshot, not the time of
        // the click.
        long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();

        final SharedPreferences sharedPreferences = requireContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);

        // A missing expiry reads as 0, so any current time is past it and the user counts as not
        // pro.
        long storedProExpirationDate = requireContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE).getLong("proExpirationDate", 0);

        int appOpenTresholdForAd = requireContext().getResources().getInteger(R.integer.appOpenTresholdForAd);

        // A missing counter reads as -1. Example: with a threshold of 5, a counter of 6 passes the
        // strict test below and a counter of 5 does not.
        final int appOpenCounter= requireContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE).getInt("appOpenCounter", -1);


        // Both conditions must hold for the ads and the fingerprint lock. A user inside the pro
        // period, or at or below the threshold, gets neither.
        if (appOpenCounter> appOpenTresholdForAd) {
            if (currentTimeInMillis > storedProExpirationDate) {
                interstitialAd = new InterstitialAd(requireContext());
                String settingsOfAccountsActivityInterstitialAdUnitId = getResources().getString(R.string.settingsOfAccountsActivityInterstitialAd);
                interstitialAd.setAdUnitId(settingsOfAccountsActivityInterstitialAdUnitId);
                AdRequest adRequestForSettingsOfAccountsActInterstitialAd = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequestForSettingsOfAccountsActInterstitialAd);



                // The medium-rectangle banner is added to its container and loaded right away,
                // without waiting for any click.
                LinearLayout settingsOfAccountsActivityIABMediumRectangleAdLinearLayout = (LinearLayout) view.findViewById(R.id.settingsOfAccountsActivityIABMediumRectangleAdLinearLayout);
                AdView abvForsettingsOfAccountsActivityIABMediumRectangleAd = new AdView(requireContext());
                abvForsettingsOfAccountsActivityIABMediumRectangleAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
                String settingsOfAccountsActivityIABMediumRectangleAdUnitId = getResources().getString(R.string.settingsOfAccountsActivityIABMediumRectangleAd);
                abvForsettingsOfAccountsActivityIABMediumRectangleAd.setAdUnitId(settingsOfAccountsActivityIABMediumRectangleAdUnitId);
                settingsOfAccountsActivityIABMediumRectangleAdLinearLayout.addView(abvForsettingsOfAccountsActivityIABMediumRectangleAd);
                AdRequest adRequestForsettingsOfAccountsActivityIABMediumRectangleAd = new AdRequest.Builder().build();
                abvForsettingsOfAccountsActivityIABMediumRectangleAd.loadAd(adRequestForsettingsOfAccountsActivityIABMediumRectangleAd);


                // Unchecked and disabled here, before the stored fingerprintActive value is
                // applied further down.
                fingerprintLockSwitch.setChecked(false);
                fingerprintLockSwitch.setEnabled(false);
                fingerprintLockSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(requireContext(), "Buy Account Manager+ Pro version to Activate this feature!",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }


        changePinButton=(Button)view.findViewById(R.id.changePinButton);
        changeCurrencyButton=(Button)view.findViewById(R.id.changeCurrencyButton);
        currentCurrencyTextView=(TextView)view.findViewById(R.id.currentCurrencyTextView);
        // The symbol is read once above. After the currency is reset in another activity, this
        // text changes only when the view is recreated.
        currentCurrencyTextView.setText("Currently : "+currencySymbol);
        changeQuestionButton=(Button)view.findViewById(R.id.changeQuestionButton);
        changeAppStorageFolderButton=(Button)view.findViewById(R.id.changeAppStorageFolder);
        // hiding this layout below api level 29
        LinearLayout changeAppStorageFolderLayout=view.findViewById(R.id.changeAppStorageFolderLayout);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ) {
            changeAppStorageFolderLayout.setVisibility(View.GONE);
        }


        TextView currentAppStorageFolder= view.findViewById(R.id.currentAppStorageFolder);
        // A sentinel default marks that no folder has been picked, and then the layout's own text
        // stays. Otherwise the path part of the saved tree URI is shown.
        String uriString = requireContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE).getString("storageDirUri", "defaultUriString");
        if(!uriString.equals("defaultUriString")) {
            Uri uri= Uri.parse(uriString);
            currentAppStorageFolder.setText(AppHelpers.newBuilderWith("Current folder : ").append(uri.getPath()).toString());
        }

        notificationReminderSwitch=(Switch)view.findViewById(R.id.notificationReminderSwitch);

        proVersionExpiresOnTextView= view.findViewById(R.id.proVersionExpiresOnTextView);
        appOpenCounterTextView= view.findViewById(R.id.appOpenCounterTextView);

        // The expiry milliseconds are shown in day/month/year form. The counter is shown as a
        // plain number, which is -1 when it was never stored.
        String proVersionExpiresOn = DateFormat.format("dd/MM/yyyy", new Date( requireContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE).getLong("proExpirationDate", 0))).toString();
        String appOpenCounterText= String.valueOf(requireContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE).getInt("appOpenCounter", -1));
        proVersionExpiresOnTextView.setText(proVersionExpiresOn);
        appOpenCounterTextView.setText(appOpenCounterText);

        // format settings

        final RadioButton indianDisplayFormatRadioButton=(RadioButton)view.findViewById(R.id.indianDisplayFormatRadioButton);
        final RadioButton usDisplayFormatRadioButton=(RadioButton)view.findViewById(R.id.usDisplayFormatRadioButton);

        // A stored value other than "IN" or "US" leaves both buttons as the layout set them.
        if(currencyAmountFormatCountry.equals("IN")){
            indianDisplayFormatRadioButton.setChecked(true);
            usDisplayFormatRadioButton.setChecked(false);
        }else if(currencyAmountFormatCountry.equals("US")){
            indianDisplayFormatRadioButton.setChecked(false);
            usDisplayFormatRadioButton.setChecked(true);
        }

        // A separate editor for the format choice. Its apply calls write asynchronously.
        final SharedPreferences.Editor editor = requireContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE).edit();

        // The two radio buttons are unchecked by hand rather than through a group. Checking one
        // stores its country and unchecks the other, which fires the other's listener with false,
        // and that listener writes nothing.
        indianDisplayFormatRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    editor.putString("currencyAmountFormatCountry", "IN").apply();
                    usDisplayFormatRadioButton.setChecked(false);
                }
            }
        });

        // Mirrors the IN listener but stores "US".
        usDisplayFormatRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    editor.putString("currencyAmountFormatCountry", "US").apply();
                    indianDisplayFormatRadioButton.setChecked(false);
                }
            }
        });

        // vibrator instance variable
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        //onclick actions
        changePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vibrates for 30 ms on every press.
                vibrator.vibrate(30);
                // isPasswordSet is reset to 0 before MainActivity starts. FLAG_ACTIVITY_CLEAR_TOP
                // closes any activities above an existing MainActivity in the task.
                sharedPreferences.edit().putInt("isPasswordSet", 0).apply();
                Intent intent = new Intent(requireContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                // These are the same two captured conditions that created interstitialAd. If the
                // ad has not finished loading, it is skipped and only a debug line is logged.
                if(appOpenCounter > appOpenTresholdForAd) {
                    if (currentTimeInMillis > storedProExpirationDate) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                }
            }
        });

        changeCurrencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(30);
                // isCurrencySet is reset to 0 and AccountsActivity is brought forward with
                // CLEAR_TOP, the same pattern as the PIN button.
                sharedPreferences.edit().putInt("isCurrencySet", 0).apply();
                Intent intent = new Intent(requireContext(), AccountsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if(appOpenCounter > appOpenTresholdForAd) {
                    if (currentTimeInMillis > storedProExpirationDate) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                }
            }
        });

        changeQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens QuestionsActivity without changing any preference or intent flag.
                Intent intent= new Intent(requireContext(),QuestionsActivity.class);
                startActivity(intent);
                if(appOpenCounter > appOpenTresholdForAd) {
                    if (currentTimeInMillis > storedProExpirationDate) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                }
            }
        });

        changeAppStorageFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on every press. The Button that setupDialogView returns
                // for the buyButton id serves as the choose-folder button.
                Dialog storageFolderDialog = new Dialog(requireContext());
                storageFolderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Button chooseFolderButton = (Button) AppHelpers.setupDialogView(Color.TRANSPARENT, storageFolderDialog.getWindow(), storageFolderDialog, R.layout.dialog_saf_filepicker_permission, R.id.buyButton);
                Button cancelButton = storageFolderDialog.findViewById(R.id.cancelButton);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        storageFolderDialog.dismiss();
                    }
                });
                chooseFolderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Request code 12 must match the check in onActivityResult. The dialog
                        // closes at once, and the picked folder arrives later through that
                        // callback.
                        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 12);
                        storageFolderDialog.dismiss();
                    }
                });
                storageFolderDialog.show();

                // The interstitial may show while the dialog is still open, since both follow the
                // same press.
                if(appOpenCounter > appOpenTresholdForAd) {
                    if (currentTimeInMillis > storedProExpirationDate) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                }
            }
        });


        // notificationReminderActive records only the switch state; the schedule itself is held by
        // AlarmManager.
        boolean notificationReminderActive = preferences.getBoolean("notificationReminderActive", false);
        if (notificationReminderActive) {
            notificationReminderSwitch.setChecked(true);
        } else {
            notificationReminderSwitch.setChecked(false);
        }
        notificationReminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Intent alarmIntent = new Intent(requireContext(), ReminderBroadcast.class);
                    // Request code 0 and an equal intent are used here and when cancelling, so the
                    // cancel call matches this PendingIntent. Flags of 0 return the existing
                    // PendingIntent if one is already registered.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(requireContext(), 0, alarmIntent, 0);

                    AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                    long currentMillis = System.currentTimeMillis();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // The first trigger is today at 20:00:01. If that time has already passed,
                    // it is tomorrow's instead, then every INTERVAL_DAY after that. For
                    // example, switching on at 21:30 fires first the next day at about 20:00:01,
                    // then each following day.
                    calendar.set(Calendar.HOUR_OF_DAY, 20);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 1);
                    if (calendar.getTimeInMillis() <= currentMillis) {
                        calendar.add(Calendar.DATE, 1);
                    }
                    // RTC_WAKEUP fires at wall-clock time and wakes the device. Scheduling again
                    // with an equal PendingIntent replaces the earlier alarm instead of adding a
                    // second one.
                    am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

                    preferences.edit().putBoolean("notificationReminderActive", true).apply();
                    Toast.makeText(requireContext(), "You will be Notified Daily", Toast.LENGTH_SHORT).show();
                } else {


                    // The intent is rebuilt the same way so that getBroadcast returns a matching
                    // PendingIntent for cancel.
                    Intent alarmIntent = new Intent(requireContext(), ReminderBroadcast.class);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(requireContext(), 0, alarmIntent, 0);
                    AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                    am.cancel(pendingIntent);

                    preferences.edit().putBoolean("notificationReminderActive", false).apply();
                    Toast.makeText(requireContext(), "We'll not send you Daily Reminider Notifications", Toast.LENGTH_SHORT).show();
                }
            }
        });

        boolean isDarkModeActive = preferences.getBoolean("isDarkModeActive", false);
        if (isDarkModeActive) {
            darkModeSwitch.setChecked(true);
        } else {
            darkModeSwitch.setChecked(false);
        }
        darkModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The preference is saved before setDefaultNightMode. That call applies to the
                    // whole app and recreates started activities, so this screen reloads and reads
                    // the new value.
                    preferences.edit().putBoolean("isDarkModeActive", true).apply();
                    // night mode on
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    preferences.edit().putBoolean("isDarkModeActive", false).apply();
                    // night mode off
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
            }
        });

        // fingerprintActive is only stored here; this screen does not check for fingerprint
        // hardware.
        boolean fingerPrintActive = preferences.getBoolean("fingerprintActive", false);
        if (fingerPrintActive) {
            fingerprintLockSwitch.setChecked(true);
        } else {
            fingerprintLockSwitch.setChecked(false);
        }
        fingerprintLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    preferences.edit().putBoolean("fingerprintActive", true).apply();
                } else {
                    preferences.edit().putBoolean("fingerprintActive", false).apply();
                }
            }
        });

        // vibrationActive defaults to true when missing, while the other switches default to
        // false.
        if (preferences.getBoolean("vibrationActive", true)) {
            vibrationSwitch.setChecked(true);
        } else {
            vibrationSwitch.setChecked(false);
        }
        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    preferences.edit().putBoolean("vibrationActive", true).apply();
                } else {
                    preferences.edit().putBoolean("vibrationActive", false).apply();
                }
            }
        });

        // The category and mode buttons only open their activities, with no vibration or ad check.
        final Button manageModesButton=(Button)view.findViewById(R.id.manageModesButton);
        Button manageCategoryButton=(Button)view.findViewById(R.id.manageCategoriesButton);

        manageCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),ManageCategoryActivity.class);
                startActivity(intent);
            }
        });

        manageModesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentToModes=new Intent(getActivity(),ManageModeActivity.class);
                startActivity(intentToModes);
            }
        });

        return view;
    }



}
