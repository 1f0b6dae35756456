/*
 * Backs up the app's AccountsDatabase file, with its -shm and -wal companion files, into a folder
 * named after the current minute, and restores a chosen backup folder over the live files. On
 * Android Q and later the copies go through the Storage Access Framework into a Backups folder
 * under a tree URI saved as storageDirUri; the dialog and onActivityResult let the user pick that
 * folder. Older versions use plain files under external storage. populateBackupList fills the
 * spinner, its listener records the chosen folder name, and restoreDatabase reads that name. Ads
 * load and show only after enough app opens and once proExpirationDate has passed.
 */
package com.bradalix.accountmanagerplus.SideDrawer.LocalBackup;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bradalix.accountmanagerplus.R;

import app.data.entry.TextPair;
import app.viewmodel.SummaryViewModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LocalBackupFragment extends Fragment
{


    /**
     * Opened in onCreateView from the preferences file named com.bradalix.accountmanager. It holds
     * storageDirUri, appOpenCounter, proExpirationDate and isProDetailsAddedToDB, so every method
     * here needs onCreateView to have run first.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Kept for onActivityResult, which commits the picked folder URI through it before starting
     * the backup.
     */
    public SharedPreferences.Editor sharedPreferencesEditor;

    // FOR PRO
    public SummaryViewModel backupViewModel;


    public Spinner backupSpinner;
    /**
     * Replaced by a new list on each populateBackupList call, and handed to the spinner's adapter,
     * so a spinner position indexes straight into it.
     */
    public List<String> backupFolderNames;
    /**
     * Set only by the spinner's selection listener, and used by restoreDatabase as the name of the
     * backup folder to read from.
     */
    public String selectedBackupName;

    public Button createBackupButton;
    public Button restoreBackupButton;

    public Vibrator vibrator;

    // ADS
    public InterstitialAd interstitialAd;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_backuprestore,container,false);

        vibrator = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // The view model is scoped to this fragment. backupDatabase writes into its single entry,
        // and restoreDatabase reads that entry back.
        backupViewModel = ViewModelProviders.of(this).get(SummaryViewModel.class);

        // The time is captured once, when the view is created, so the click handlers' ad checks
        // compare against this moment and not against the time of the click.
        long currentDateLong = Calendar.getInstance().getTimeInMillis();


        // PREFERENCES
        sharedPreferences = requireContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();


        // REMOVE-ADS
        long proExpirationDate = sharedPreferences.getLong("proExpirationDate",0);

        // The threshold comes from an integer resource. Ads appear only when the counter is
        // strictly greater: with a threshold of 5, a count of 6 shows ads and a count of 5 does
        // not.
        int appOpenTresholdForAd = requireContext().getResources().getInteger(R.integer.appOpenTresholdForAd);
        // The default of -1 keeps the ad condition false for any non-negative threshold when no
        // counter has been stored yet.
        int appOpenCount = sharedPreferences.getInt("appOpenCounter",-1);



        // Both parts must hold: enough app opens, and an expiration time (0 when never stored)
        // that is already in the past. The click handlers repeat this exact test on the same
        // captured values, so they only reach interstitialAd when it was created here.
        if ( (appOpenCount > appOpenTresholdForAd) && (currentDateLong > proExpirationDate) ) {

            // AD-MOB
            // Create the InterstitialAd and set the adUnitId.
            interstitialAd = new InterstitialAd(requireContext());
            // Defined in res/values/strings.xml

            String adUnitId = getResources().getString(R.string.backupRestoreLocalOfAccountsActivityInterstitialAd);
            interstitialAd.setAdUnitId(adUnitId);
            AdRequest adRequestInterstitial = new AdRequest.Builder().build();
            // Loading starts at view creation and runs in the background, so the interstitial may
            // be ready by the time a button is pressed; the handlers check isLoaded before showing
            // it.
            interstitialAd.loadAd(adRequestInterstitial);

            // IAB-Medium-Rectangle

            LinearLayout linearLayout = v.findViewById(R.id.localBackupOfAccountsActivityIABMediumRectangleAdLinearLayout);

            // The medium-rectangle banner is built in code and added to the placeholder
            // LinearLayout in the layout, and then its ad request is loaded.
            AdView adView = new AdView(requireContext());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(getResources().getString(R.string.localBackupOfAccountsActivityIABMediumRectangleAd));


            linearLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }


        // REQUEST FOR FILE-PERMISSION
        // REQUEST THE PERMISSION TO WRITE EXTERNAL STORAGE
        ActivityCompat.requestPermissions( (Activity) requireContext(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);



        TextView backupInstruction = v.findViewById(R.id.backupInstruction);
        // On Q and later the instruction text is replaced so that it points at the user-picked
        // folder instead of a fixed path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            backupInstruction.setText("If you are Importing from Another Device, \nPut the Backup Folder inside - *Folder selected by you*/Account Manager +/Backups/\nYou can go to settings to select/create new app folder for storing pdf/backups.");
        }



        // FOR SPINNER
        backupSpinner = v.findViewById(R.id.restoreBackupFileSpinner);






        // BACKUP BTN
        createBackupButton = v.findViewById(R.id.createLocalBackupBtn);
        createBackupButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(View v) {


                // A 100 ms haptic tap is given on every press, before any permission check.
                vibrator.vibrate(100);

                // On Q and later a backup needs a folder picked through the Storage Access
                // Framework; older versions write straight to external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {

                    if (ContextCompat.checkSelfPermission(requireActivity(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        Toast.makeText(requireContext(), "Permission Required for Exporting PDF", Toast.LENGTH_LONG).show();
                        ActivityCompat.requestPermissions((Activity) requireContext(), new String[]{WRITE_EXTERNAL_STORAGE}, 0);
                    }
                    else
                    {
                        String backupFolderPath = sharedPreferences.getString("storageDirUri", "defaultUriString");

                        // defaultUriString means no folder has been picked yet. In that case the
                        // user is sent to the picker, and onActivityResult runs the backup once a
                        // folder has been chosen.
                        if (!backupFolderPath.equals("defaultUriString"))
                        {
                            Uri folderUri = Uri.parse(backupFolderPath);
                            DocumentFile pickedDir = DocumentFile.fromTreeUri(requireContext(), folderUri);

                            // A stored URI can name a folder that no longer exists or can no
                            // longer be reached. When exists() is false, the user picks a folder
                            // again instead of getting a failed backup.
                            if (pickedDir.exists())
                                backupDatabase(folderUri);
                            else
                                showStorageAccessDialog();
                        }
                        else
                            showStorageAccessDialog();
                    }

                }
                else
                    {
                    // EXECUTED CODE FOR EXPORTING BACKUP FILE >> USING FILE SYSTEM METHOD

                    if (ContextCompat.checkSelfPermission(requireActivity(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        Toast.makeText(requireContext(), "Permission Required for Exporting PDF", Toast.LENGTH_LONG).show();
                        ActivityCompat.requestPermissions( (Activity) requireContext(), new String[]{ WRITE_EXTERNAL_STORAGE }, 0);
                    }
                    else
                        backupDatabase(null);
                }



                // The ad check runs after the backup attempt whatever its outcome, including the
                // case where only permission was requested.
                if ( (appOpenCount > appOpenTresholdForAd) && (currentDateLong > proExpirationDate))
                {
                    if (interstitialAd.isLoaded())
                        interstitialAd.show();
                    else
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }
        });


        // RESTORE BTN
        restoreBackupButton = v.findViewById(R.id.restoreLocalBackupBtn);
        restoreBackupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A single tap only shows a hint. Restore runs on a long press only, so a single
                // tap never overwrites the live database.
                Toast.makeText(requireContext(),"Long Press  'Click Here'  Button",Toast.LENGTH_SHORT).show();
            }
        });

        restoreBackupButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v)
            {
                vibrator.vibrate(100);

                // REQUEST THE PERMISSION TO READ EXTERNAL STORAGE IF NOT ALLOWED
                if ( ContextCompat.checkSelfPermission(requireActivity(),READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(requireContext(), "Permission Required for Creating Local Back-Up", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions((Activity) requireContext(), new String[]{READ_EXTERNAL_STORAGE}, 0);
                }
                else {
                    // Restore always uses whichever folder name the spinner last reported in
                    // selectedBackupName.
                    restoreDatabase();


                    if ( (appOpenCount > appOpenTresholdForAd) && (currentDateLong > proExpirationDate) ){
                        if (interstitialAd.isLoaded())
                        {
                            interstitialAd.show();
                        }
                        else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                }

                // Returning true consumes the long press, so the click listener's hint toast does
                // not also fire.
                return true;
            }
        });



        // The spinner reports its initial selection after layout, so once the list is non-empty,
        // selectedBackupName starts as the first listed folder without the user touching the
        // spinner.
        populateBackupList();


        backupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // backupFolderNames and the spinner's adapter are replaced together in
                // populateBackupList, so this position always refers to the list currently shown.
                selectedBackupName = backupFolderNames.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        return v;
    }

    /**
     * Writes the current app-open count, passed through d.c.b.c.a.p, into the view-model entry's
     * value, and ignores any error in that step. It then copies the three database files into a
     * new timestamp-named folder: under the tree at backupFolderUri when that is non-null, or else
     * under external storage. The spinner is refreshed only when the copy succeeds.
     */
    public final void backupDatabase(Uri backupFolderUri)
    {
        // FOR PRO

        try {

            // When no counter is stored, 0 is recorded here, unlike the -1 default used for the ad
            // check.
            int appOpenCount = sharedPreferences.getInt("appOpenCounter",0);
            String appOpenCountCipher = d.c.b.c.a.p(String.valueOf(appOpenCount));


            // The existing entry is changed in place: only its value is replaced, its name is
            // kept, and the entry is written back.
            TextPair entry = backupViewModel.getEntry();
            entry.value = appOpenCountCipher;
            backupViewModel.insertEntry(entry);

            Log.i("***appOpenCounter***",String.valueOf(appOpenCount));
            Log.i("*appOpenCounterCipher*",appOpenCountCipher);


        }catch (Exception e){

        }


        try {
            // The -shm and -wal companions are copied along with the main file, because in
            // SQLite's write-ahead-log mode committed changes can still be held in the -wal file.
            String primaryDbPath = (requireContext().getDatabasePath("AccountsDatabase").getPath());
            String shmDbPath = (requireContext().getDatabasePath("AccountsDatabase-shm").getPath());
            String walDbPath = (requireContext().getDatabasePath("AccountsDatabase-wal").getPath());

            File primaryDbFile = new File(primaryDbPath);

            // When the main database file is missing, nothing is written and no toast appears.
            if (primaryDbFile.exists()) {

                // The folder name has day-month-year hour:minute precision. In the file-system
                // branch, a second backup within the same minute reuses that folder and overwrites
                // its files.
                String timeStamp = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());

                // EXECUTED CODE FOR EXPORTING BACKUP FILE >> A FOLDER URI IS GIVEN, STORAGE ACCESS FRAMEWORK IS USED
                if (backupFolderUri != null)
                {

                    Log.i("*****", "STORAGE ACCESS FRAMEWORK IS USED");

                    // PARENT FOLDER SELECTED BY USER
                    DocumentFile pickedDir = DocumentFile.fromTreeUri(requireContext(), backupFolderUri);

                    // CHECKING WHETHER Backups Folder Exist, if not creating
                    DocumentFile existingBackUpFolder = pickedDir.findFile("Backups");
                    // findFile returns null when no child has that name, so the Backups folder is
                    // created only in that case or when the found entry does not exist.
                    if (existingBackUpFolder == null || !existingBackUpFolder.exists())
                        pickedDir.createDirectory("Backups");

                    // BACKUPS FOLDER
                    DocumentFile backupsFolder = pickedDir.findFile("Backups");

                    // NEW BACKUP FOLDER
                    DocumentFile newBackUpFolder = backupsFolder.createDirectory(timeStamp);


                    File dbFile = new File(primaryDbPath);
                    // A document in the picked tree has no plain file path, so each copy is
                    // created as a document and then opened for writing through the content
                    // resolver.
                    DocumentFile dbFileNew =  newBackUpFolder.createFile("text/*", "AccountsDatabase");

                    ParcelFileDescriptor pfd = requireContext().getContentResolver().
                            openFileDescriptor(dbFileNew.getUri(), "w");

                    FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());

                    FileChannel src = new FileInputStream(dbFile).getChannel();
                    FileChannel dst = fileOutputStream.getChannel();
                    // transferFrom writes the source's bytes into the destination, starting at
                    // position 0.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();

                    fileOutputStream.close();
                    // The channels are closed first, then the stream, and the descriptor last,
                    // which releases the open document.
                    pfd.close();

                    // SHM
                    File dbFileShm = new File(shmDbPath);
                    DocumentFile dbFileNewShm =  newBackUpFolder.createFile("text/*", "AccountsDatabase-shm");

                    ParcelFileDescriptor pfdShm = requireContext().getContentResolver().
                            openFileDescriptor(dbFileNewShm.getUri(), "w");

                    FileOutputStream fileOutputStreamShm = new FileOutputStream(pfdShm.getFileDescriptor());

                    FileChannel srcShm = new FileInputStream(dbFileShm).getChannel();
                    FileChannel dstShm = fileOutputStreamShm.getChannel();
                    dstShm.transferFrom(srcShm, 0, srcShm.size());
                    srcShm.close();
                    dstShm.close();

                    fileOutputStreamShm.close();
                    pfdShm.close();

                    // WAL
                    File dbFileWal = new File(walDbPath);
                    DocumentFile dbFileNewWal =  newBackUpFolder.createFile("text/*", "AccountsDatabase-wal");

                    ParcelFileDescriptor pfdWal = requireContext().getContentResolver().
                            openFileDescriptor(dbFileNewWal.getUri(), "w");

                    FileOutputStream fileOutputStreamWal = new FileOutputStream(pfdWal.getFileDescriptor());

                    FileChannel srcWal = new FileInputStream(dbFileWal).getChannel();
                    FileChannel dstWal = fileOutputStreamWal.getChannel();
                    dstWal.transferFrom(srcWal, 0, srcWal.size());
                    srcWal.close();
                    dstWal.close();

                    fileOutputStreamWal.close();
                    pfdWal.close();

                    // The toast shows a path relative to the picked folder, because a tree URI
                    // gives no readable absolute path.
                    Toast.makeText( requireContext(), "Local Backup Successful.\nLocation : " + "/Selected Folder/Backups/" +  timeStamp , Toast.LENGTH_LONG).show();
                }

                else // EXECUTED CODE FOR EXPORTING BACKUP FILE >> NO FOLDER URI, FILE SYSTEM METHOD IS USED
                {

                    Log.i("*****", "STORAGE ACCESS FRAMEWORK IS NOT USED");

                    // mkdirs creates both the Account Manager + folder and its Backups folder when
                    // either one is missing.
                    File backupFolder = new File(Environment.getExternalStorageDirectory() + "/Account Manager +/Backups");

                    if (!backupFolder.exists())
                        backupFolder.mkdirs();

                    File backupFolderDate = new File(Environment.getExternalStorageDirectory() + "/Account Manager +/Backups/" + timeStamp);

                    if (!backupFolderDate.exists()) {
                        // Plain mkdir is enough here, because the Backups parent was made sure of
                        // just above.
                        backupFolderDate.mkdir();
                    }

                    String backUpFile = "/Account Manager +/Backups/" + timeStamp + "/AccountsDatabase";
                    String backUpFileShm = "/Account Manager +/Backups/" + timeStamp + "/AccountsDatabase-shm";
                    String backUpFileWal = "/Account Manager +/Backups/" + timeStamp + "/AccountsDatabase-wal";


                    File currentDB = new File(primaryDbPath);
                    // The relative path is joined onto the external storage root, giving
                    // <root>/Account Manager +/Backups/<timestamp>/AccountsDatabase.
                    File backupDB = new File(Environment.getExternalStorageDirectory(), backUpFile);

                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    // Opening a FileOutputStream creates the target file, or truncates it if it
                    // already exists, before the copy starts.
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();

                    // SHM
                    File currentDbShm = new File(shmDbPath);
                    File backupDbShm = new File(Environment.getExternalStorageDirectory(), backUpFileShm);

                    FileChannel srcShm = new FileInputStream(currentDbShm).getChannel();
                    FileChannel dstShm = new FileOutputStream(backupDbShm).getChannel();
                    dstShm.transferFrom(srcShm, 0, srcShm.size());
                    srcShm.close();
                    dstShm.close();

                    // WAL
                    File currentDbWal = new File(walDbPath);
                    File backupDbWal = new File(Environment.getExternalStorageDirectory(), backUpFileWal);

                    FileChannel srcWal = new FileInputStream(currentDbWal).getChannel();
                    FileChannel dstWal = new FileOutputStream(backupDbWal).getChannel();
                    dstWal.transferFrom(srcWal, 0, srcWal.size());
                    srcWal.close();
                    dstWal.close();

                    Toast.makeText( requireContext(), "Local Backup Successful\n" + Environment.getExternalStorageDirectory() + "/Account Manager +/Backups/" + timeStamp, Toast.LENGTH_LONG).show();
                }

                // REFRESHING LIST TO INCLUDE BACKUP JUST CREATED
                populateBackupList();
            }
        }
        catch (Exception e){
            // An exception in any copy step ends here. Files copied before the failure remain in
            // the new backup folder.
            Toast.makeText(requireContext(), "Local Backup Failed", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Copies the three files from the folder named selectedBackupName back over the live database
     * paths, through the picked tree on Q and later and through plain files before that. Only the
     * plain-file branch then reloads proExpirationDate and appOpenCounter from the view-model
     * entry.
     */
    private void restoreDatabase()
    {
        try {
            String primaryDbPath = (requireContext().getDatabasePath("AccountsDatabase").getPath());
            String shmDbPath = (requireContext().getDatabasePath("AccountsDatabase-shm").getPath());
            String walDbPath = (requireContext().getDatabasePath("AccountsDatabase-wal").getPath());

            File primaryDbFile = new File(primaryDbPath);

            // EXECUTED CODE FOR RESTORING BACKUP FILE >> IF ANDROID IS 29+ it cannot use file system method
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                String backupFolderPath = sharedPreferences.getString("storageDirUri", "defaultUriString");

                // Without a picked folder there is nowhere to restore from, so the method stops
                // here after a short toast.
                if (backupFolderPath.equals("defaultUriString")) {
                    Toast.makeText(requireContext(),"Backups not available!", Toast.LENGTH_SHORT).show();
                    return;
                }

                Uri folderUri = Uri.parse(backupFolderPath);

                // PARENT FOLDER SELECTED BY USER
                DocumentFile pickedDir = DocumentFile.fromTreeUri(requireContext(), folderUri);

                // CHECKING WHETHER Backups Folder Exist, if not creating
                DocumentFile existingBackUpFolder = pickedDir.findFile("Backups");
                // Backups is created if missing, the same way as in backupDatabase. A missing
                // selected folder or missing file then makes findFile return null, and the
                // exception that follows is caught below.
                if (existingBackUpFolder == null || !existingBackUpFolder.exists())
                     pickedDir.createDirectory("Backups");

                // Backups Folder
                DocumentFile backupsFolder = pickedDir.findFile("Backups");

                // BACKUP FOLDER FOR RESTORATION
                DocumentFile existingFolderForBackupRestoration = backupsFolder.findFile(selectedBackupName);

                // RESTORING PRIMARY DATABASE

                DocumentFile primaryDatabaseFile = existingFolderForBackupRestoration.findFile("AccountsDatabase");
                ParcelFileDescriptor pfdPrimaryDbDocFile = requireContext().getContentResolver().
                        openFileDescriptor(primaryDatabaseFile.getUri(), "r");

                FileInputStream fileInputStream = new FileInputStream(pfdPrimaryDbDocFile.getFileDescriptor());

                FileChannel src = fileInputStream.getChannel();
                // FileOutputStream truncates the live file first, so the restored file ends up
                // with exactly the backup's length.
                FileChannel dst = new FileOutputStream(new File(primaryDbPath)).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();

                fileInputStream.close();
                pfdPrimaryDbDocFile.close();


                // RESTORING SHM DATABASE

                DocumentFile shmDatabaseFile = existingFolderForBackupRestoration.findFile("AccountsDatabase-shm");
                ParcelFileDescriptor pfdShmDbDocFile = requireContext().getContentResolver().
                        openFileDescriptor(shmDatabaseFile.getUri(), "r");

                FileInputStream fileInputStreamShm = new FileInputStream(pfdShmDbDocFile.getFileDescriptor());

                FileChannel srcShm = fileInputStreamShm.getChannel();
                FileChannel dstShm = new FileOutputStream(new File(shmDbPath)).getChannel();
                dstShm.transferFrom(srcShm, 0, srcShm.size());
                srcShm.close();
                dstShm.close();

                fileInputStreamShm.close();
                pfdShmDbDocFile.close();

                // RESTORING WAL DATABASE

                DocumentFile walDatabaseFile = existingFolderForBackupRestoration.findFile("AccountsDatabase-wal");
                ParcelFileDescriptor pfdWalDbDocFile = requireContext().getContentResolver().
                        openFileDescriptor(walDatabaseFile.getUri(), "r");

                FileInputStream fileInputStreamWal = new FileInputStream(pfdWalDbDocFile.getFileDescriptor());

                FileChannel srcWal = fileInputStreamWal.getChannel();
                FileChannel dstWal = new FileOutputStream(new File(walDbPath)).getChannel();
                dstWal.transferFrom(srcWal, 0, srcWal.size());
                srcWal.close();
                dstWal.close();

                fileInputStreamWal.close();
                pfdWalDbDocFile.close();

                // The Storage Access Framework branch leaves the preferences untouched; only the
                // file branch below reloads them from the entry.
                Toast.makeText( requireContext(), "Local Backup File, Successfully Restored", Toast.LENGTH_LONG).show();


            } else { // EXECUTED CODE FOR RESTORING BACKUP FILE >> IF ANDROID IS 28- it CAN use file system method

                // These paths follow the same folder layout that the file-system backup writes.
                String backupDbPath = "/Account Manager +/Backups/" + selectedBackupName + "/AccountsDatabase";
                String shmBackupDbPath = "/Account Manager +/Backups/" + selectedBackupName + "/AccountsDatabase-shm";
                String walBackupDbPath = "/Account Manager +/Backups/" + selectedBackupName + "/AccountsDatabase-wal";


                File backupDB = new File(Environment.getExternalStorageDirectory(), backupDbPath);

                // IF SUCH FILE EXISTS THEN PROCEED FURTHER
                if (backupDB.exists()) {

                    // PRIMARY DATABASE RESTORATION
                    FileChannel src = new FileInputStream(backupDB).getChannel();
                    FileChannel dst = new FileOutputStream(primaryDbFile).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();

                    // SHM DATABASE RESTORATION
                    File shmFile = new File(shmDbPath);
                    File shmBackupDB = new File(Environment.getExternalStorageDirectory(), shmBackupDbPath);

                    FileChannel srcShm = new FileInputStream(shmBackupDB).getChannel();
                    FileChannel dstShm = new FileOutputStream(shmFile).getChannel();
                    dstShm.transferFrom(srcShm, 0, srcShm.size());
                    srcShm.close();
                    dstShm.close();


                    // WAL DATABASE RESTORATION
                    File walFile = new File(walDbPath);
                    File walBackupDB = new File(Environment.getExternalStorageDirectory(), walBackupDbPath);

                    FileChannel srcWal = new FileInputStream(walBackupDB).getChannel();
                    FileChannel dstWal = new FileOutputStream(walFile).getChannel();
                    dstWal.transferFrom(srcWal, 0, srcWal.size());
                    srcWal.close();
                    dstWal.close();

                    // FOR PRO

                    SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

                    // The stored values are read back only when the table holds exactly one entry.
                    // For any other count, isProDetailsAddedToDB is set to false.
                    if (backupViewModel.getEntryCount() == 1)
                    {

                        try {

                            TextPair entry = backupViewModel.getEntry();

                            String proDateCipherText = entry.name;
                            String appOpenCipherText = entry.value;

                            // Both stored strings pass through d.c.b.c.a.m, and both are parsed
                            // before anything is written. So if either value fails to parse, the
                            // catch leaves both preferences unchanged.
                            String proDatePlainText = d.c.b.c.a.m(proDateCipherText);
                            String appOpenPlainText = d.c.b.c.a.m(appOpenCipherText);

                            Long proDatePlainTextLong = Long.valueOf(proDatePlainText);
                            int appOpenPlainTextInt = Integer.parseInt(appOpenPlainText);

                            // apply() writes in the background. Both calls share one editor, so
                            // the second apply carries the first change as well.
                            sharedPreferencesEditor.putLong("proExpirationDate",proDatePlainTextLong).apply();
                            sharedPreferencesEditor.putInt("appOpenCounter",appOpenPlainTextInt).apply();

                            Log.i("proDateCipherText",proDateCipherText);
                            Log.i("appOpenCipherText",appOpenCipherText);
                            Log.i("proDatePlainText",proDatePlainText);
                            Log.i("appOpenPlainText",appOpenPlainText);

                        } catch (Exception e) {

                        }

                    } else {
                       sharedPreferencesEditor.putBoolean("isProDetailsAddedToDB",false).apply();
                    }

                    Toast.makeText( requireContext(), "Local Backup File, Successfully Restored", Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(requireContext(),"File doesn't exists!", Toast.LENGTH_SHORT).show();
                    return;
                }

            }

        } catch (Exception e){
            // Any exception lands here, including a null from a failed lookup. Files overwritten
            // before the failure stay in their restored state.
            Toast.makeText(requireContext(), "Restoring Failed", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Rebuilds backupFolderNames from the subfolders of Backups and gives the spinner a new
     * adapter over that list. It is called when the view is created and after each successful
     * backup.
     */
    public void populateBackupList()
    {

        ArrayAdapter<String> backupListAdapter;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {

            String backupFolderPath = sharedPreferences.getString("storageDirUri", "defaultUriString");

            // EMPTY THE PREVIOUS LIST
            backupFolderNames = new ArrayList<>();

            // When no folder has been picked, or the picked folder is gone, the method returns
            // without setting a new adapter.
            if (backupFolderPath.equals("defaultUriString")) {
                return;
            }

            Uri folderUri = Uri.parse(backupFolderPath);

            // PARENT FOLDER SELECTED BY USER
            DocumentFile pickedDir = DocumentFile.fromTreeUri(requireContext(), folderUri);

            if ( !pickedDir.exists())
                return;

            // CHECKING WHETHER Backups Folder Exist, if not creating
            DocumentFile existingBackUpFolder = pickedDir.findFile("Backups");
            // Here the result of createDirectory is kept directly, so listFiles runs on the new
            // folder without a second lookup.
            if (existingBackUpFolder == null || !existingBackUpFolder.exists())
                existingBackUpFolder = pickedDir.createDirectory("Backups");


            DocumentFile[] backupFolders = existingBackUpFolder.listFiles();

            for (DocumentFile f : backupFolders)
            {
                // Plain files in Backups are skipped; only subfolders count as backups.
                if (f.isDirectory()) {
                    String backupFolderName = f.getName();
                    backupFolderNames.add(backupFolderName);
                }
            }

            // This reverses the order in which the listing returned the folders; no sorting by
            // name or date is done.
            Collections.reverse(backupFolderNames);


            // NOW BACKUP FOLDER NAME IS AN ARRAY CONTAINING ALL BACKUPS NAME
            backupListAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, backupFolderNames);
        }

        else
            {
            // LISTING BACKUP FOLDERS >> USING FILE SYSTEM METHOD

            // EMPTY THE PREVIOUS LIST
            backupFolderNames = new ArrayList<>();

            String backUpFolderPath = "/Account Manager +/Backups";
            File backupFolder = new File(Environment.getExternalStorageDirectory() + backUpFolderPath);

            if (!backupFolder.exists()) {
                backupFolder.mkdirs();
            }


            try {
                File file = new File(Environment.getExternalStorageDirectory(), backUpFolderPath);

                // listFiles returns null when the folder can't be read. Iterating over null then
                // throws, and the empty catch leaves the list empty.
                File list[] = file.listFiles();

                for (File f : list)
                {
                    if (f.isDirectory()) {
                        String backupFolderName = f.getName();
                        backupFolderNames.add(backupFolderName);
                    }
                }

                Collections.reverse(backupFolderNames);
            }
            catch (Exception e){

            }


            // NOW BACKUP FOLDER NAME IS AN ARRAY CONTAINING ALL BACKUPS NAME
            backupListAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, backupFolderNames);

        }

        backupListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting the new adapter replaces the old list in the spinner, which then reports a
        // selection again and updates selectedBackupName.
        backupSpinner.setAdapter(backupListAdapter);

    }

    /**
     * Shows a dialog with no title and a transparent window background. Its confirm button opens
     * the system folder picker with request code 12, and onActivityResult handles the result.
     */
    public void showStorageAccessDialog()
    {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_saf_filepicker_permission);
        // The confirm button is the view with the buyButton id in this dialog layout.
        Button chooseFolderButton = dialog.findViewById(R.id.buyButton);

        Button cancelButton = dialog.findViewById(R.id.cancelButton);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        chooseFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();

                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                // Because the fragment starts the activity, the result comes back to this
                // fragment's onActivityResult, not the activity's.
                startActivityForResult(intent,12);
            }

        });


        dialog.show();

    }

    /**
     * Acts only on request code 12, with RESULT_OK and non-null data. It saves the tree URI, keeps
     * access to it, creates the PDFs and Backups folders if they are missing, and then runs the
     * backup the tap had asked for.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        if(requestCode == 12)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // The document selected by the user won't be returned in the intent.
                // Instead, a URI to that document will be contained in the return intent
                // provided to this method as a parameter.
                // Pull that URI using resultData.getData().
                if (resultData != null) {

                    Uri folderUri = resultData.getData();
                    sharedPreferencesEditor.putString("storageDirUri",folderUri.toString());
                    // commit() writes synchronously, so populateBackupList, called at the end of
                    // backupDatabase, already reads the new URI.
                    sharedPreferencesEditor.commit();

                    // Only the read and write grant bits from the result can be persisted. Masking
                    // drops every other flag, which takePersistableUriPermission would reject.
                    final int takeFlags = resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // Taking a persistable grant keeps access to the folder after the app
                    // restarts, so the saved URI stays usable in later sessions.
                    requireContext().getContentResolver ().takePersistableUriPermission ( folderUri, takeFlags);

                    DocumentFile pickedDir  = DocumentFile.fromTreeUri(requireContext(),folderUri);

                    // CHECKING WHETHER PDFs Folder Exist, if not creating
                    DocumentFile existingPdfFolder = pickedDir.findFile("PDFs");
                    if (existingPdfFolder == null || !existingPdfFolder.exists())
                        pickedDir.createDirectory("PDFs");


                    // CHECKING WHETHER Backups Folder Exist, if not creating
                    DocumentFile existingBackUpFolder = pickedDir.findFile("Backups");
                    if (existingBackUpFolder == null || !existingBackUpFolder.exists())
                        pickedDir.createDirectory("Backups");

                    // The URI is passed directly instead of re-read from the preferences, so the
                    // backup starts on the folder just picked.
                    backupDatabase(folderUri); // NOW BACKING UP DATA

                }

            }
        }

    }

}
