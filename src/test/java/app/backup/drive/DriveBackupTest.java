/*
 * Runs the Drive backup and restore screen against a local Drive server that keeps its files in a
 * temporary folder. openScreen starts the server, points the drive.rootUrl property at it and adds
 * GoogleBackupRestoreFragment. signIn answers the sign-in screen the fragment started, and backUp,
 * restore long presses and onServer checks follow. drain is called after each action, since Drive
 * work runs on the helper's executor and its results come back on the main looper. Failure cases
 * stop the server or rename its storage folder between steps.
 */
package app.backup.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.bradalix.accountmanagerplus.Database.AccountsDatabase;
import com.bradalix.accountmanagerplus.SideDrawer.GoogleBackup.GoogleBackupRestoreFragment;
import com.google.api.services.drive.model.File;

import drive.server.DriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The Drive backup screen against the local Drive server, signed in with the one local account. */
@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private DriveServer server;
    private FragmentActivity activity;
    private GoogleBackupRestoreFragment fragment;
    private SharedPreferences prefs;

    @Before
    public void openScreen() throws Exception {
        // The server's root URL is read only after start and published as a system property, which
        // closeAll clears.
        server = new DriveServer(0, tmp.newFolder("drive"));
        server.start();
        System.setProperty("drive.rootUrl", server.rootUrl());
        activity = Robolectric.setupActivity(FragmentActivity.class);
        // The app opens its database on its first screens; the view models' factory keeps the first
        // test's Application, so the database is opened here first, in this test's data folder.
        db();
        fragment = new GoogleBackupRestoreFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        prefs = activity.getSharedPreferences("com.bradalix.accountmanager", 0);
    }

    @After
    public void closeAll() {
        server.stop();
        System.clearProperty("drive.rootUrl");
        // The database instance is static; closing and clearing it keeps the next test from being
        // handed this test's database.
        if (AccountsDatabase.instance != null) {
            AccountsDatabase.instance.close();
            AccountsDatabase.instance = null;
        }
    }

    /** Answers the sign-in screen the fragment started, as the user picking the account does. */
    private void signIn() throws Exception {
        // The sign-in screen must already have been started for result; answering RESULT_OK with
        // an empty Intent is taken as picking the one local account.
        Intent signInScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signInScreen, Activity.RESULT_OK, new Intent());
        drain();
    }

    /** Waits for the Drive tasks started so far and the main-thread listeners they lead to. */
    private void drain() throws Exception {
        // Three rounds let a listener that starts a further Drive task, such as an upload after a
        // lookup, be waited for as well.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (fragment.driveHelper != null) {
                // An empty task queued after the others is awaited, which covers the earlier tasks
                // if the executor runs them in order; after 20 seconds get throws and the test
                // fails.
                FutureTask<Void> last = new FutureTask<>(() -> null);
                fragment.driveHelper.executor.execute(last);
                last.get(20, TimeUnit.SECONDS);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void backUp() throws Exception {
        fragment.createBackupButton.performClick();
        drain();
    }

    /** The server's storage breaks: it still lists the files, but a request that reads or writes one fails. */
    private void serverStorageFails() {
        // Renaming the storage folder, which must succeed, breaks file reads and writes while
        // listing still works.
        assertTrue(new java.io.File(tmp.getRoot(), "drive").renameTo(new java.io.File(tmp.getRoot(), "drive-gone")));
    }

    private List<File> onServer(String name) throws Exception {
        List<File> found = new ArrayList<>();
        // Lists every file not in the trash and keeps exact name matches, so a duplicate shows up
        // as a second element.
        for (File file : fragment.driveHelper.drive.files().list().setQ("trashed=false").execute().getFiles()) {
            if (file.getName().equals(name)) found.add(file);
        }
        return found;
    }

    private SupportSQLiteDatabase db() {
        return AccountsDatabase.getInstance(activity).getOpenHelper().getWritableDatabase();
    }

    private int accountsNamed(String name) {
        // The name is a bound parameter, COUNT(*) always yields one row, and try-with-resources
        // closes the cursor.
        try (Cursor cursor = db().query("SELECT COUNT(*) FROM AccountsName WHERE Acc_Name = ?", new Object[]{name})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void signInShowsAccountAndNoBackupYet() throws Exception {
        signIn();
        assertEquals("Local User", fragment.accountNameTextView.getText().toString());
        assertEquals("local.user@localhost", fragment.accountEmailTextView.getText().toString());
        assertEquals("local.user@localhost", prefs.getString("userAccountEmail", null));
        assertEquals("Local User", prefs.getString("userAccountDisplayName", null));
        // With no backup on the server, the last-backup line says so.
        assertEquals("Backup Not Found", fragment.lastBackupTextView.getText().toString());
    }

    @Test
    public void backupPutsTheFolderAndTheThreeDatabaseFilesOnTheServer() throws Exception {
        signIn();
        backUp();
        assertEquals("Google Drive Backup Successful", ShadowToast.getTextOfLatestToast());
        // get(0) throws if the folder is missing; each of the three database files must have that
        // folder as its first parent.
        String folderId = onServer("Account Manager +").get(0).getId();
        for (String name : new String[]{"AccountsDatabase", "AccountsDatabase-shm", "AccountsDatabase-wal"}) {
            assertEquals(folderId, onServer(name).get(0).getParents().get(0));
        }
    }

    @Test
    public void lastBackupDateIsShownAfterABackup() throws Exception {
        signIn();
        backUp();
        long created = onServer("AccountsDatabase").get(0).getCreatedTime().getValue();
        // The shown date is the database file's creation time in this pattern, with two spaces
        // before the time.
        assertEquals(new SimpleDateFormat("EEE, d MMM yyyy  HH:mm:ss").format(new Date(created)),
                fragment.lastBackupTextView.getText().toString());
    }

    @Test
    public void secondBackupReplacesTheFilesInTheOneFolder() throws Exception {
        signIn();
        backUp();
        String firstId = onServer("AccountsDatabase").get(0).getId();
        backUp();
        assertEquals(1, onServer("Account Manager +").size());
        assertEquals(1, onServer("AccountsDatabase-shm").size());
        assertEquals(1, onServer("AccountsDatabase-wal").size());
        List<File> database = onServer("AccountsDatabase");
        assertEquals(1, database.size());
        // One folder and one copy of each file remain, but the database file has a new id, so it
        // was replaced rather than kept.
        assertNotEquals(firstId, database.get(0).getId());
    }

    @Test
    public void restoreByLongPressBringsDataAndProDetailsBack() throws Exception {
        signIn();
        db().execSQL("INSERT INTO AccountsName (Acc_Name, Acc_Balance) VALUES ('Cash', 5)");
        db().execSQL("INSERT INTO AutoGenerated (Id, T, C) VALUES (1, ?, ?)",
                new Object[]{d.c.b.c.a.p("1900000000000"), d.c.b.c.a.p("4")});
        prefs.edit().putLong("proExpirationDate", 1900000000000L).putInt("appOpenCounter", 4).apply();
        backUp();

        db().execSQL("DELETE FROM AccountsName");
        // After the backup, the account is deleted and both preferences are changed, so the
        // restore must bring back the backed-up values.
        prefs.edit().putLong("proExpirationDate", 0).putInt("appOpenCounter", 9).apply();
        fragment.restoreBackupButton.performLongClick();
        drain();

        assertEquals("Successfully Restored Data", ShadowToast.getTextOfLatestToast());
        assertEquals(1, accountsNamed("Cash"));
        assertEquals(1900000000000L, prefs.getLong("proExpirationDate", 0));
        assertEquals(4, prefs.getInt("appOpenCounter", 0));
    }

    @Test
    public void restoreWithoutABackupLeavesTheDataAlone() throws Exception {
        signIn();
        db().execSQL("INSERT INTO AccountsName (Acc_Name, Acc_Balance) VALUES ('Cash', 5)");
        fragment.restoreBackupButton.performLongClick();
        drain();
        assertEquals("Error : Backup Not Found", ShadowToast.getTextOfLatestToast());
        // A lookup that finds nothing must leave the local data as it was: Cash is still there.
        assertEquals(1, accountsNamed("Cash"));
    }

    @Test
    public void changeAccountSignsInAgain() throws Exception {
        signIn();
        // The name view is blanked so the second sign-in can be seen refilling it.
        fragment.accountNameTextView.setText("");
        fragment.changeAccountButton.performClick();
        signIn();
        assertEquals("Local User", fragment.accountNameTextView.getText().toString());
        assertEquals("local.user@localhost", fragment.accountEmailTextView.getText().toString());
    }

    @Test
    public void withTheServerStoppedBackupAndRestoreReportFailure() throws Exception {
        signIn();
        // With the server stopped, both operations must report failure through their toasts.
        server.stop();
        backUp();
        assertEquals("Backup Failed\n(Check Internet Connection)", ShadowToast.getTextOfLatestToast());
        fragment.restoreBackupButton.performLongClick();
        drain();
        assertEquals("Restoring Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadFailingAfterTheLookupKeepsTheLastBackup() throws Exception {
        signIn();
        backUp();
        String firstId = onServer("AccountsDatabase").get(0).getId();
        serverStorageFails();
        backUp();
        assertEquals("Backup Failed\n(Check Internet Connection)", ShadowToast.getTextOfLatestToast());
        List<File> database = onServer("AccountsDatabase");
        assertEquals(1, database.size());
        // The failed second upload must leave the first backup's database file in place, with the
        // same id and as the only copy.
        assertEquals(firstId, database.get(0).getId());
    }

    @Test
    public void downloadFailingDuringARestoreReportsFailure() throws Exception {
        signIn();
        backUp();
        serverStorageFails();
        fragment.restoreBackupButton.performLongClick();
        drain();
        // Here the lookup finds the backup, but its download fails.
        assertEquals("Restoring Failed", ShadowToast.getTextOfLatestToast());
    }
}
