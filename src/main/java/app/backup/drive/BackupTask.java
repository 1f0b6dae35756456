/*
 * Uploads the app's database file and its -shm and -wal companions from the app data directory
 * into a Drive folder named "Account Manager +", creating that folder when the lookup finds none.
 * Each of the three files goes through the same steps. A paged query scoped to the folder finds
 * any existing copy, the local file is uploaded as a new Drive file, and only then is the old copy
 * deleted by its id. The files are handled in a fixed order: main, then -shm, then -wal. Every
 * Drive request blocks, and any failure leaves call as an exception.
 */
package app.backup.drive;

import android.util.Log;

import app.helpers.AppHelpers;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Callable;

public final class BackupTask implements Callable {
    public final DriveHolder driveHolder;

    public BackupTask(DriveHolder driveHolder) {
        this.driveHolder = driveHolder;
    }

    /**
     * Returns the string "True" once all three uploads have succeeded. A null create result or any
     * Drive error ends the call with an exception instead, and uploads already finished stay in
     * place.
     */
    @Override
    public final Object call() throws IOException {
        DriveHolder driveHolder = this.driveHolder;
        // Each id stays null until its query finds a match, and a null id is what selects the
        // upload-without-delete path below.
        String folderId = null;

        String databaseFileId = null;
        String databaseWalFileId = null;
        String databaseShmFileId = null;
        // pageToken is shared by all four paging loops. Each loop exits only when the token is
        // null again, so every later query starts from the first page.
        String pageToken = null;

        // When several matching folders exist, folderId ends up as the last one returned across
        // all pages, and every later step uses that folder.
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




        // this would happen when the folder gets created for the first time
        if (folderId == null) {

            File databaseFileMetadata = new File();
            databaseFileMetadata.setName("Account Manager +");
            databaseFileMetadata.setMimeType("application/vnd.google-apps.folder");

            File databaseFileNew = driveHolder.drive.files().create(databaseFileMetadata)
                    .setFields("id")
                    .execute();

            folderId = databaseFileNew.getId();

            Log.i("MESSAGE : ", "NEW FOLDER WAS CREATED");
        }




        // Paths follow Android's dataDir/databases/<name> layout. For example, a dataDir of
        // /data/data/pkg gives /data/data/pkg/databases/AccountsDatabase.
        String sourceFile = AppHelpers.newBuilderWith(driveHolder.context.getApplicationInfo().dataDir).append("/databases/AccountsDatabase")
                .toString();
        String sourceFileShm = AppHelpers.newBuilderWith(driveHolder.context.getApplicationInfo().dataDir).append("/databases/AccountsDatabase-shm")
                .toString();
        String sourceFileWal = AppHelpers.newBuilderWith(driveHolder.context.getApplicationInfo().dataDir).append("/databases/AccountsDatabase-wal")
                .toString();

        File fileMetadata = new File();
        fileMetadata.setName("AccountsDatabase");
        fileMetadata.setParents(Collections.singletonList(folderId));

        java.io.File filePath = new java.io.File(sourceFile);
        // The content is labelled text/plain whatever the file holds. FileContent only reads the
        // file from disk when the upload request runs, not at this point.
        FileContent mediaContent = new FileContent("text/plain", filePath);




        // Only the chosen folder is searched, so a file with the same name elsewhere in Drive is
        // ignored. If the folder holds several copies, databaseFileId keeps the last one seen.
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





        File file;

        // Both branches upload first, and only the else branch then deletes the previous copy. A
        // failed upload therefore throws before any delete, leaving the old backup in Drive.
        if (databaseFileId == null) {
            file = driveHolder.drive.files().create(fileMetadata, mediaContent)
                    .setFields("id, parents")
                    .execute();
            Log.i("DELETE STATUS: ", "NOT DELETED");
        } else {
            file = driveHolder.drive.files().create(fileMetadata, mediaContent)
                    .setFields("id, parents")
                    .execute();
            // The delete uses the id found before the upload, so the file just created, which has
            // a new id, is kept.
            driveHolder.drive.files().delete(databaseFileId).execute();
            Log.i("DELETE STATUS: ", "DELETED");
        }

        // A null result from execute becomes an IOException, so call stops before the -shm file is
        // touched.
        if (file == null) {
            throw new IOException("Null result when requesting file creation. AccountsDatabase-shm");
        }




        // The -shm file goes through the same find, upload and delete steps, in the same folder.
        File fileMetadataShm = new File();
        fileMetadataShm.setName("AccountsDatabase-shm");
        fileMetadataShm.setParents(Collections.singletonList(folderId));

        java.io.File filePathShm = new java.io.File(sourceFileShm);
        FileContent mediaContentShm = new FileContent("text/plain", filePathShm);




        do {
            FileList result = (FileList) AppHelpers.fetchFilePage(AppHelpers.buildDriveQuery("name = 'AccountsDatabase-shm' and '", folderId,
                    "' in parents and trashed=false", driveHolder.drive.files().list(), "drive"), "nextPageToken, files(id, name)",
                    pageToken);

            for (File file1 : result.getFiles()) {

                databaseShmFileId = file1.getId();
                AppHelpers.logFileInfo(file1, new StringBuilder(), "    ", "File name : ");
            }

            pageToken = result.getNextPageToken();

        } while (pageToken != null);





        File file1;

        if (databaseShmFileId == null) {
            file1 = driveHolder.drive.files().create(fileMetadataShm, mediaContentShm)
                    .setFields("id, parents")
                    .execute();
            Log.i("DELETE STATUS SHM: ", "NOT DELETED");
        } else {
            file1 = driveHolder.drive.files().create(fileMetadataShm, mediaContentShm)
                    .setFields("id, parents")
                    .execute();
            driveHolder.drive.files().delete(databaseShmFileId).execute();
            Log.i("DELETE STATUS SHM: ", "DELETED");
        }

        if (file1 == null) {
            throw new IOException("Null result when requesting file creation. AccountsDatabase-shm");
        }






        // The -wal file is handled last with the same steps. Because the three uploads are
        // separate requests, an exception part way through leaves the folder with new copies of
        // the earlier files and old copies of the later ones.
        File fileMetadataWal = new File();
        fileMetadataWal.setName("AccountsDatabase-wal");
        fileMetadataWal.setParents(Collections.singletonList(folderId));

        java.io.File filePathWal = new java.io.File(sourceFileWal);
        FileContent mediaContentWal = new FileContent("text/plain", filePathWal);




        do {
            FileList result = (FileList) AppHelpers.fetchFilePage(AppHelpers.buildDriveQuery("name = 'AccountsDatabase-wal' and '", folderId,
                    "' in parents and trashed=false", driveHolder.drive.files().list(), "drive"), "nextPageToken, files(id, name)",
                    pageToken);

            for (File file2 : result.getFiles()) {

                databaseWalFileId = file2.getId();
                AppHelpers.logFileInfo(file2, new StringBuilder(), "    ", "File name : ");
            }

            pageToken = result.getNextPageToken();

        } while (pageToken != null);





        File file2;

        if (databaseWalFileId == null) {
            file2 = driveHolder.drive.files().create(fileMetadataWal, mediaContentWal)
                    .setFields("id, parents")
                    .execute();
            Log.i("DELETE STATUS WAL: ", "NOT DELETED");
        } else {
            file2 = driveHolder.drive.files().create(fileMetadataWal, mediaContentWal)
                    .setFields("id, parents")
                    .execute();
            driveHolder.drive.files().delete(databaseWalFileId).execute();
            Log.i("DELETE STATUS WAL: ", "DELETED");
        }

        if (file2 == null) {
            throw new IOException("Null result when requesting file creation. AccountsDatabase-shm");
        }

        // The literal "True" is the only result this method returns without throwing.
        return "True";
    }
}
