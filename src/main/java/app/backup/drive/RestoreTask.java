/*
 * Downloads the main, -shm and -wal database files from the "Account Manager +" Drive folder over
 * the local copies in the app's databases directory. It first locates or creates the folder, then
 * runs one paged name query per file. Nothing is written locally unless all three files were
 * found. A status string is returned in both the restored and not-found cases, while Drive or I/O
 * errors are thrown out of call.
 */
package app.backup.drive;

import android.util.Log;

import app.helpers.AppHelpers;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class RestoreTask implements Callable {
    public final DriveHolder driveHolder;

    public RestoreTask(DriveHolder driveHolder) {
        this.driveHolder = driveHolder;
    }

    @Override
    public final Object call() throws IOException {
        DriveHolder driveHolder = this.driveHolder;
        String folderId = null;

        String databaseFileId = null;
        String databaseWalFileId = null;
        String databaseShmFileId = null;
        String pageToken = null;

        do {
            FileList result = driveHolder.drive.files().list()
                    .setQ("name = 'Account Manager +' and mimeType = 'application/vnd.google-apps.folder' and trashed=false")
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id, name)")
                    .setPageToken(pageToken).execute();


            for (File file : result.getFiles()) {
                folderId = file.getId();
                AppHelpers.logFileInfo(file, new StringBuilder(), "    ", "File name : ");
            }

            pageToken = result.getNextPageToken();

        } while (pageToken != null);





        // create the backup folder if none was found
        if (folderId == null) {

            // Creating the folder here means a restore on an account with no folder ends with an
            // empty folder and the not-found message, not an error.
            File fileMetadata = new File();
            fileMetadata.setName("Account Manager +");
            fileMetadata.setMimeType("application/vnd.google-apps.folder");

            File file = driveHolder.drive.files().create(fileMetadata)
                    .setFields("id")
                    .execute();

            folderId = file.getId();

            Log.i("MESSAGE : ", "NEW FOLDER WAS CREATED");
        }





        // The folder loop left pageToken null, so this search starts from the first page; the same
        // holds for the two loops that follow.
        do {
            FileList result = (FileList) AppHelpers.fetchFilePage(AppHelpers.buildDriveQuery("name = 'AccountsDatabase' and '", folderId,
                    "' in parents and trashed=false", driveHolder.drive.files().list(), "drive"), "nextPageToken, files(id, name)",
                    pageToken);

            for (File file : result.getFiles()) {
                databaseFileId = file.getId();
                AppHelpers.logFileInfo(file, new StringBuilder(), "    ", "File name : ");
            }

            pageToken = result.getNextPageToken();

        } while (pageToken != null);




        do {
            FileList result = (FileList) AppHelpers.fetchFilePage(AppHelpers.buildDriveQuery("name = 'AccountsDatabase-shm' and '", folderId,
                    "' in parents and trashed=false", driveHolder.drive.files().list(), "drive"), "nextPageToken, files(id, name)",
                    pageToken);

            for (File file : result.getFiles()) {
                databaseShmFileId = file.getId();
                AppHelpers.logFileInfo(file, new StringBuilder(), "    ", "File name : ");
            }

            pageToken = result.getNextPageToken();

        } while (pageToken != null);





        do {
            FileList result = (FileList) AppHelpers.fetchFilePage(AppHelpers.buildDriveQuery("name = 'AccountsDatabase-wal' and '", folderId,
                    "' in parents and trashed=false", driveHolder.drive.files().list(), "drive"), "nextPageToken, files(id, name)",
                    pageToken);

            for (File file : result.getFiles()) {
                databaseWalFileId = file.getId();
                AppHelpers.logFileInfo(file, new StringBuilder(), "    ", "File name : ");
            }

            pageToken = result.getNextPageToken();

        } while (pageToken != null);




        // All three ids must be present; if any is missing the local files are not touched, so a
        // backup lacking a file is not applied.
        if (databaseFileId!=null && databaseShmFileId!=null && databaseWalFileId!=null) {

            try {
                String src = driveHolder.context.getApplicationInfo().dataDir + "/databases/AccountsDatabase";
                String srcShm = driveHolder.context.getApplicationInfo().dataDir + "/databases/AccountsDatabase-shm";
                String srcWal = driveHolder.context.getApplicationInfo().dataDir + "/databases/AccountsDatabase-wal";

                java.io.File destinationFile = new java.io.File(src);
                java.io.File destinationFileShm = new java.io.File(srcShm);
                java.io.File destinationFileWal = new java.io.File(srcWal);

                // FileOutputStream truncates the existing local file when it opens, so each
                // database file is overwritten in place. Downloads run main, then -shm, then -wal,
                // so an error on a later download leaves the earlier files already replaced.
                FileOutputStream outputStream = new FileOutputStream(destinationFile);
                driveHolder.drive.files().get(databaseFileId).executeMediaAndDownloadTo(outputStream);
                outputStream.close();

                FileOutputStream outputStreamShm = new FileOutputStream(destinationFileShm);
                driveHolder.drive.files().get(databaseShmFileId).executeMediaAndDownloadTo(outputStreamShm);
                outputStreamShm.close();

                FileOutputStream outputStreamWal = new FileOutputStream(destinationFileWal);
                driveHolder.drive.files().get(databaseWalFileId).executeMediaAndDownloadTo(outputStreamWal);
                outputStreamWal.close();

                return "Successfully Restored Data";

            } catch (Exception e) {
                // The exception is rethrown unchanged. Since call declares only IOException, only
                // IOException or unchecked exceptions can reach this point.
                throw e;}
        } else {
            // This message is returned rather than thrown, so the not-found case completes
            // normally instead of as a failure.
            return "Error : Backup Not Found";
        }
    }
}
