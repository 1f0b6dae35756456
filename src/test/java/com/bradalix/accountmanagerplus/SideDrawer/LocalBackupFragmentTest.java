/*
 * Robolectric tests of the local backup and restore screen. Without runAsSdk, backups go into a
 * document tree served by FolderDocumentsProvider whose Uri is saved as storageDirUri. Under
 * runAsSdk(28) they go into "Account Manager +/Backups" on external storage. Each test adds
 * accounts with sql, opens the screen from the drawer and clicks or long-presses the create and
 * restore buttons. drain then waits for the background work, and the test checks the folders on
 * disk, the backup spinner, toasts and the account names read back from the database. After a
 * restore, reopenDatabase must run before those names are read, so that the query opens the
 * restored file.
 */
package com.bradalix.accountmanagerplus.SideDrawer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;

import com.bradalix.accountmanagerplus.Database.AccountsDatabase;
import com.bradalix.accountmanagerplus.R;
import com.bradalix.accountmanagerplus.SideDrawer.LocalBackup.LocalBackupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalBackupFragmentTest extends HostedFragmentTest {

    /**
     * Reads the names straight from the database, ordered by Acc_Id, which is insertion order.
     */
    private List<String> accountNames() {
        List<String> names = new ArrayList<>();
        try (Cursor c = AccountsDatabase.getInstance(app).getOpenHelper().getReadableDatabase()
                .query("SELECT Acc_Name FROM AccountsName ORDER BY Acc_Id")) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    /**
     * Collects the adapter's items as strings, so the whole backup list can be compared at once.
     */
    private static List<String> spinnerItems(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.add((String) spinner.getAdapter().getItem(i));
        return items;
    }

    /** J61: with no folder chosen yet, the button asks for one; the folder picked then gets the backup. */
    @Test
    public void backupGoesIntoThePickedFolder() throws Exception {
        sql("INSERT INTO AccountsName (Acc_Name, Acc_Balance, Acc_Display_Order) VALUES ('Cash', 0, 0)");
        File picked = folders.newFolder("picked");
        Uri tree = FolderDocumentsProvider.install(picked);
        LocalBackupFragment fragment = open(R.id.nav_backuprestore);
        // The backup folder is named by minute. Taking the time before and after lets the check
        // pass if the minute rolls over during the test.
        String before = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());

        fragment.getView().findViewById(R.id.createLocalBackupBtn).performClick();
        // With no folder saved, the create button opens a dialog, and its button (id buyButton)
        // starts the folder picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buyButton).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // Answers the picker as the system would, with the tree Uri and read and write grants.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // drain waits for the backup, which runs after the result in background work.
        drain();

        assertEquals(tree.toString(), prefs.getString("storageDirUri", null));
        // Choosing the folder also creates its PDFs subfolder.
        assertTrue(new File(picked, "PDFs").isDirectory());
        String[] backups = new File(picked, "Backups").list();
        assertEquals(1, backups.length);
        String after = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());
        assertTrue(backups[0], backups[0].equals(before) || backups[0].equals(after));
        File db = app.getDatabasePath("AccountsDatabase");
        // The copied database has the same size as the live file, and the -wal journal is copied
        // next to it.
        assertEquals(db.length(), new File(picked, "Backups/" + backups[0] + "/AccountsDatabase").length());
        assertTrue(new File(picked, "Backups/" + backups[0] + "/AccountsDatabase-wal").exists());
        // The spinner lists the one new backup.
        assertEquals(List.of(backups[0]), spinnerItems(fragment.getView().findViewById(R.id.restoreBackupFileSpinner)));
    }

    /** J62: a short press only tells how to restore; a long press copies the chosen backup back. */
    @Test
    public void longPressRestoresTheChosenBackup() throws Exception {
        sql("INSERT INTO AccountsName (Acc_Name, Acc_Balance, Acc_Display_Order) VALUES ('Cash', 0, 0)");
        File picked = folders.newFolder("picked");
        // A folder is already saved, so the create button backs up without asking.
        prefs.edit().putString("storageDirUri", FolderDocumentsProvider.install(picked).toString()).commit();
        LocalBackupFragment fragment = open(R.id.nav_backuprestore);
        fragment.getView().findViewById(R.id.createLocalBackupBtn).performClick();
        drain();
        // Bank is added after the backup, so only the live data has it.
        sql("INSERT INTO AccountsName (Acc_Name, Acc_Balance, Acc_Display_Order) VALUES ('Bank', 0, 0)");
        assertEquals(List.of("Cash", "Bank"), accountNames());

        fragment.getView().findViewById(R.id.restoreLocalBackupBtn).performClick();
        // A short press only shows how to restore and changes nothing.
        assertEquals("Long Press  'Click Here'  Button", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Cash", "Bank"), accountNames());

        fragment.getView().findViewById(R.id.restoreLocalBackupBtn).performLongClick();
        assertEquals("Local Backup File, Successfully Restored", ShadowToast.getTextOfLatestToast());
        // The shared instance is closed, so the next query opens the restored file and sees only
        // Cash.
        reopenDatabase();
        assertEquals(List.of("Cash"), accountNames());
    }

    /** J63: the list holds the backup folders only, in reverse of the order the folder lists them. */
    @Test
    public void backupListShowsFoldersInReverseOrder() throws Exception {
        File picked = folders.newFolder("picked");
        // Three backup folders are made. The expected spinner order is the reverse of the
        // provider's name-sorted listing.
        for (String name : new String[] {"01-01-2024 10:00", "02-01-2024 09:00", "03-01-2024 08:00"}) {
            assertTrue(new File(picked, "Backups/" + name).mkdirs());
        }
        // A plain file in Backups is not a backup and is left out of the list.
        assertTrue(new File(picked, "Backups/notes.txt").createNewFile());
        prefs.edit().putString("storageDirUri", FolderDocumentsProvider.install(picked).toString()).commit();

        LocalBackupFragment fragment = open(R.id.nav_backuprestore);
        // An extra idle lets the backup list loaded at start reach the spinner.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("03-01-2024 08:00", "02-01-2024 09:00", "01-01-2024 10:00"),
                spinnerItems(fragment.getView().findViewById(R.id.restoreBackupFileSpinner)));
        // The first item of the reversed list is the one selected.
        assertEquals("03-01-2024 08:00", fragment.selectedBackupName);
    }

    /** Before Android 10 the backup is a plain folder on external storage, and a restore also brings the pro details back. */
    @Test
    public void restoreOnOlderAndroidBringsBackTheProDetails() throws Exception {
        // SDK 28 keeps backups as plain folders on external storage.
        runAsSdk(28);
        sql("INSERT INTO AccountsName (Acc_Name, Acc_Balance, Acc_Display_Order) VALUES ('Cash', 0, 0)");
        // The drawer host stores these in the database on its first open.
        prefs.edit().putLong("proExpirationDate", 1600000000000L).putInt("appOpenCounter", 4).commit();
        // Opening the drawer host stores the pro details in the database, so the backup made next
        // contains them.
        LocalBackupFragment fragment = open(R.id.nav_backuprestore);
        fragment.getView().findViewById(R.id.createLocalBackupBtn).performClick();
        drain();
        File backups = new File(Environment.getExternalStorageDirectory(), "Account Manager +/Backups");
        assertEquals(1, backups.list().length);
        // The fragment's own list of names holds just that one folder.
        assertArrayEquals(new String[] {backups.list()[0]}, fragment.backupFolderNames.toArray());

        // Later the pro details change and an account is added.
        sql("UPDATE AutoGenerated SET T = ?, C = ?", d.c.b.c.a.p("1700000000000"), d.c.b.c.a.p("9"));
        // The preferences move on too, so the restore has to put them back from the backup.
        prefs.edit().putLong("proExpirationDate", 1700000000000L).putInt("appOpenCounter", 9).commit();
        sql("INSERT INTO AccountsName (Acc_Name, Acc_Balance, Acc_Display_Order) VALUES ('Bank', 0, 0)");

        fragment.getView().findViewById(R.id.restoreLocalBackupBtn).performLongClick();

        // The values saved at backup time (1600000000000 and 4) return to the preferences.
        assertEquals(1600000000000L, prefs.getLong("proExpirationDate", 0));
        assertEquals(4, prefs.getInt("appOpenCounter", 0));
        reopenDatabase();
        // Bank, added after the backup, is gone once the restored file is opened.
        assertEquals(List.of("Cash"), accountNames());
    }

    /** A backup that can't be written is reported. */
    @Test
    public void backupThatCannotBeWrittenIsReported() throws Exception {
        runAsSdk(28);
        // A file where the Backups folder should be makes the backup unwritable.
        File backups = new File(Environment.getExternalStorageDirectory(), "Account Manager +/Backups");
        // A plain file in place of the Backups folder makes the backup folder impossible to
        // create.
        assertTrue(backups.getParentFile().mkdirs() && backups.createNewFile());
        LocalBackupFragment fragment = open(R.id.nav_backuprestore);

        fragment.getView().findViewById(R.id.createLocalBackupBtn).performClick();

        // The failure is reported with a toast.
        assertEquals("Local Backup Failed", ShadowToast.getTextOfLatestToast());
    }

    /** On Android 10+ a long press with no backup to restore is reported and leaves the data alone. */
    @Test
    public void restoreWithNoBackupIsReported() throws Exception {
        sql("INSERT INTO AccountsName (Acc_Name, Acc_Balance, Acc_Display_Order) VALUES ('Cash', 0, 0)");
        prefs.edit().putString("storageDirUri", FolderDocumentsProvider.install(folders.newFolder("picked")).toString()).commit();
        LocalBackupFragment fragment = open(R.id.nav_backuprestore);

        // The picked folder is empty, so there is nothing to restore.
        fragment.getView().findViewById(R.id.restoreLocalBackupBtn).performLongClick();

        assertEquals("Restoring Failed", ShadowToast.getTextOfLatestToast());
        // Cash stays, so a failed restore leaves the database untouched.
        assertEquals(List.of("Cash"), accountNames());
    }
}
