/*
 * Shows the Google Drive backup and restore screen. It signs the user in with Drive file access,
 * runs the backup, restore and last-backup lookups as tasks on driveHelper's executor, and reports
 * their results through listener classes on the main thread. onCreateView reads shared preferences
 * to decide whether to show ads, starts sign-in and attaches the button handlers. Each Drive
 * action relaunches sign-in and then proceeds only if driveHelper is already non-null; nothing in
 * this class assigns driveHelper. Sign-in results return through onActivityResult with request
 * code 1.
 */
package com.bradalix.accountmanagerplus.SideDrawer.GoogleBackup;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import app.data.entry.TextPair;
import app.viewmodel.SummaryViewModel;
import app.backup.drive.BackupFailureListener;
import app.backup.drive.BackupSuccessListener;
import app.backup.drive.BackupTask;
import app.backup.drive.DriveHolder;
import app.backup.drive.LastBackupTimeTask;
import app.backup.drive.ProRestoreListener;
import app.backup.drive.RestoreFailureListener;
import app.backup.drive.RestoreTask;
import app.backup.drive.SignInFailureListener;
import app.backup.drive.SignInSuccessListener;
import app.backup.drive.StatusTextCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.bradalix.accountmanagerplus.R;

import java.util.Calendar;
import java.util.concurrent.Executor;

public class GoogleBackupRestoreFragment extends Fragment {
    /**
     * Supplies the executor for every Drive task. The backup and restore handlers skip their Drive
     * work while it is null, and showLastBackupDate throws.
     */
    public DriveHolder driveHelper;

    /**
     * Created only when the ad condition in onCreateView holds, and the click handlers touch it
     * only under that same condition.
     */
    public InterstitialAd interstitialAd;

    /**
     * Replaced on every startSignIn call; the change-account handler signs out of the most recent
     * client.
     */
    public GoogleSignInClient signInClient;

    public Vibrator vibrator;
    public SummaryViewModel backupViewModel;

    public SharedPreferences preferences;
    /**
     * Default for proExpirationDate, so with no stored date the expiry is 0 and any current time
     * counts as past it.
     */
    public static final int defaultIndex = 0;

    public Button createBackupButton;
    public Button restoreBackupButton;
    public Button changeAccountButton;

    public TextView lastBackupTextView;
    public TextView accountNameTextView;
    public TextView accountEmailTextView;

    public GoogleBackupRestoreFragment() {
        // Required empty public constructor
    }

    /**
     * Looks up the last backup time on driveHelper's executor and hands the resulting string to
     * StatusTextCallback on the main thread; no failure listener is attached here.
     */
    public final void showLastBackupDate(){
        Log.i("RUN : ", "SHOW THE LAST BACKUP DATE********************");


        Task<String> backupDate = Tasks.call(driveHelper.executor, new LastBackupTimeTask(driveHelper));

        StatusTextCallback statusTextCallback = new StatusTextCallback(this);
        Executor executor = TaskExecutors.MAIN_THREAD;
        backupDate.addOnSuccessListener(executor, statusTextCallback);
    }

    /**
     * Requests the email and the Drive file scope, then launches the sign-in screen with request
     * code 1, the code onActivityResult checks. Each call builds a new client and replaces
     * signInClient.
     */
    public final void startSignIn(){

        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(Scopes.DRIVE_FILE))
                        .build();

        signInClient = GoogleSignIn.getClient(getContext(), signInOptions);

        startActivityForResult(signInClient.getSignInIntent(), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Only request code 1 is handled; a cancelled result or a null intent is dropped without
        // calling either listener.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK && resultData != null) {
                    Task<GoogleSignInAccount> signInTask = GoogleSignIn.getSignedInAccountFromIntent(resultData);
                    Executor executor = TaskExecutors.MAIN_THREAD;
                    // Both listeners run on the main thread, so they can update the fragment's
                    // views.
                    signInTask.addOnSuccessListener(executor, new SignInSuccessListener(this));
                    signInTask.addOnFailureListener(executor, SignInFailureListener.INSTANCE);
                }
                break;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        vibrator =  (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        View root = inflater.inflate(R.layout.fragment_googlebackuprestore, container, false);

        // Asks for storage write permission each time the view is created; PERMISSION_GRANTED,
        // which is 0, serves as the request code.
        ActivityCompat.requestPermissions((Activity)getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PackageManager.PERMISSION_GRANTED);

        lastBackupTextView = root.findViewById(R.id.lastBackupTextView);

        backupViewModel = ViewModelProviders.of(this).get(SummaryViewModel.class);

        Calendar calendar = Calendar.getInstance();
        long currentDate = calendar.getTimeInMillis();

        //Get SharedPreferences data
        preferences = getContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        long expirationDate = preferences.getLong("proExpirationDate", defaultIndex);

        int appOpenTresholdForAd = getContext().getResources().getInteger(R.integer.appOpenTresholdForAd);
        // A missing counter reads as -1, which fails the threshold test below for any non-negative
        // threshold.
        int appOpenCounter = preferences.getInt("appOpenCounter", -1);


        // Ads load only for a user past the app-open threshold whose proExpirationDate is in the
        // past. With threshold 5, counter 6 and stored expiry 0, 6 > 5 and now > 0, so both ads
        // load. The click handlers reuse these locals, so the decision is fixed when the view is
        // created.
        if (appOpenCounter > appOpenTresholdForAd && currentDate > expirationDate) {



            interstitialAd = new InterstitialAd(getContext());
            String interstitialID = getResources().getString(R.string.googleDriveBackupOfAccountsActivityInterstitialAd);
            interstitialAd.setAdUnitId(interstitialID);
            // Loading starts here so the interstitial may be ready by the time a button is
            // pressed.
            interstitialAd.loadAd(new AdRequest.Builder().build());


            LinearLayout linearLayout = root.findViewById(R.id.googleDriveBackupOfAccountsActivityIABMediumRectangleAdLinearLayout);
            /* Initialize an AdView object.*/
            AdView mAdView = new AdView(getContext());
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId(getResources().getString(R.string.googleDriveBackupOfAccountsActivityIABMediumRectangleAd));
            linearLayout.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }

        // Sign-in starts as soon as the view is built, before the buttons are wired.
        startSignIn();

        accountNameTextView = root.findViewById(R.id.googleAccountNameTextView);
        accountEmailTextView = root.findViewById(R.id.googleAccountEmailTextView);


        // Set up the Create Backup button.
        createBackupButton = root.findViewById(R.id.createGoogleBackupBtn);
        createBackupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sign-in is relaunched, but its result arrives later through onActivityResult, so
                // the null check below sees only the state from before this click.
                startSignIn();

                if (driveHelper != null) {

                    Log.d("GoogleBackup", "Clicked Google Backup Button");


                    // The dialog is handed to both listeners, and setCancelable(false) stops the
                    // user dismissing it with back.
                    final ProgressDialog dialog = new ProgressDialog(getContext());
                    dialog.setCancelable(false);
                    dialog.setTitle("Google Drive Sync");
                    dialog.setMessage("Uploading data to Google Drive, Please wait ...");
                    dialog.show();

                    //Encrypted Data Saving model


                    try {
                        // Here the counter defaults to 0, unlike the -1 used for the ad check.
                        int appOpenCounter = preferences.getInt("appOpenCounter", 0);

                        String appOpenCounterString = String.valueOf(appOpenCounter);

                        // The counter text is passed through d.c.b.c.a.p, and the result is
                        // written into the view model's TextPair before BackupTask is queued, so
                        // the backup sees the new value. Any exception in this block is swallowed
                        // and the backup still runs.
                        appOpenCounterString = d.c.b.c.a.p(String.valueOf(appOpenCounterString));

                        TextPair textPair = backupViewModel.getTextPair();
                        textPair.value = appOpenCounterString;
                        backupViewModel.setTextPair(textPair);

                        Log.i("***appOpenCounter***", String.valueOf(appOpenCounter));
                        Log.i("*appOpenCounterCipher*", appOpenCounterString);
                    }catch (Exception e){}

                    // BackupTask runs on driveHelper's executor; both listeners receive this
                    // fragment and the dialog, and they run on the main thread.
                    Task<Void> backup = Tasks.call(driveHelper.executor, new BackupTask(driveHelper));


                    // Backup completed
                    Executor executor = TaskExecutors.MAIN_THREAD;
                    backup.addOnSuccessListener(executor, new BackupSuccessListener(GoogleBackupRestoreFragment.this, dialog));

                    // Backup fail
                    backup.addOnFailureListener(executor, new BackupFailureListener(GoogleBackupRestoreFragment.this, dialog));
                }

                // Vibrates for 100 ms on every press, even when driveHelper is null and no backup
                // started.
                vibrator.vibrate(100);

                // Show the interstitial ad if it has loaded
                if (appOpenCounter > appOpenTresholdForAd && currentDate > expirationDate) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }


            }
        });




        // Set up the Restore Backup button.
        restoreBackupButton = root.findViewById(R.id.restoreGoogleBackupBtn);
        restoreBackupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain tap only shows this hint; the restore itself runs only from a long
                // press.
                Toast.makeText(getContext(), "Long Press  'Click Here'  Button", Toast.LENGTH_SHORT).show();
            }
        });

        // Set up the Restore Backup button - Long Click.
        restoreBackupButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                startSignIn();

                if (driveHelper != null) {

                    Log.d("GoogleBackup", "Clicked Google Restore Button");

                    final ProgressDialog dialog = new ProgressDialog(getContext());
                    dialog.setCancelable(false);
                    dialog.setTitle("Google Drive Sync");
                    dialog.setMessage("Restoring data from Google Drive, Please wait ...");
                    dialog.show();

                    // Restore follows the same path as backup, except that success goes to
                    // ProRestoreListener.
                    Task<Void> restore = Tasks.call(driveHelper.executor, new RestoreTask(driveHelper));

                    // Restore completed
                    Executor executor = TaskExecutors.MAIN_THREAD;
                    restore.addOnSuccessListener(executor, new ProRestoreListener(GoogleBackupRestoreFragment.this, dialog));

                    // Restore fail
                    restore.addOnFailureListener(executor, new RestoreFailureListener(GoogleBackupRestoreFragment.this, dialog));
                }

                vibrator.vibrate(100);

                // Show the interstitial ad if it has loaded
                if (appOpenCounter > appOpenTresholdForAd && currentDate > expirationDate) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }

                // Returning true consumes the long press, so the short-click toast does not also
                // fire.
                return true;
            }
        });


        // Set up the Change Account button.
        changeAccountButton = root.findViewById(R.id.changeGoogleAccountBtn);
        changeAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signing out before startSignIn lets the next sign-in offer a choice of account
                // instead of reusing the previous one.
                signInClient.signOut();
                startSignIn();

                // Refreshes the last-backup text; if driveHelper is still null, reading its
                // executor throws and the catch swallows it.
                try{showLastBackupDate();}catch (Exception e){}
            }
        });

        return root;

    }

}
