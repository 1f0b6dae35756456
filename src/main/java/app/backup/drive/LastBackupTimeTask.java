/*
 * Finds the "Account Manager +" Drive folder, creating it when the lookup finds none, then reads
 * the creation time of the AccountsDatabase file inside it and formats that time as a date string.
 * Returns "Backup Not Found" when the folder holds no such file. All Drive requests block, so call
 * must run off the main thread.
 */
package app.backup.drive;

import android.util.Log;

import app.helpers.AppHelpers;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

public final class LastBackupTimeTask implements Callable {
    public final DriveHolder driveHolder;

    public LastBackupTimeTask(DriveHolder driveHolder) {
        this.driveHolder = driveHolder;
    }

    @Override
    public final Object call() throws IOException {
        // This default is the result whenever the file query returns no matches.
        String lastBackupdate = "Backup Not Found";
        DriveHolder driveHolder = this.driveHolder;
        String folderId = null;

        String pageToken = null;
        // The folder loop uses its own token, so pageToken is still null when the file query
        // starts and that query begins at the first page.
        String folderPageToken = null;

        // look up the backup folder
        do {
            FileList result = driveHolder.drive.files().list()
                    .setQ("name = 'Account Manager +' and mimeType = 'application/vnd.google-apps.folder' and trashed=false")
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id, name)")
                    .setPageToken(folderPageToken).execute();


            for (File file : result.getFiles()) {
                folderId = file.getId();
                AppHelpers.logFileInfo(file, new StringBuilder(), "   from last backup func   ", "File name : ");
            }

            folderPageToken = result.getNextPageToken();

        } while (folderPageToken != null);




        // create the backup folder if none was found
        if (folderId == null) {

            // Creating the folder during a mere date lookup means a first lookup on a new account
            // leaves an empty folder behind and returns the default text.
            File fileMetadata = new File();
            fileMetadata.setName("Account Manager +");
            fileMetadata.setMimeType("application/vnd.google-apps.folder");

            File file = driveHolder.drive.files().create(fileMetadata)
                    .setFields("id")
                    .execute();

            folderId = file.getId();

            Log.i("MESSAGE : ", "NEW FOLDER WAS CREATED");
        }




        // createdTime must appear in the requested fields, because Drive returns only the fields
        // that were asked for, and getCreatedTime would otherwise be null.
        do {
            FileList result = (FileList) AppHelpers.fetchFilePage(AppHelpers.buildDriveQuery("name = 'AccountsDatabase' and '", folderId,
                    "' in parents and trashed=false", driveHolder.drive.files().list(), "drive"),
                    "nextPageToken, files(id, name, createdTime)", pageToken);

            for (File file : result.getFiles()) {

                // getValue gives milliseconds since the epoch. A backup always uploads a new file
                // rather than updating the old one, so the creation time matches the latest
                // upload.
                long timeInMilli = file.getCreatedTime().getValue();

                // The formatter uses the device's default locale and time zone for day and month
                // names and the hour. The pattern puts two spaces between the year and the time.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy  HH:mm:ss");

                String dateString = sdf.format(new Date(timeInMilli));

                // If the folder holds several copies, the last one listed sets the returned date.
                lastBackupdate = dateString;

            }

            pageToken = result.getNextPageToken();

        } while (pageToken != null);

        Log.i("Last modified  : ", lastBackupdate + "   **********************");

        return lastBackupdate;
    }
}
