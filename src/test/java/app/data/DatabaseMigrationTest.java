/*
 * Builds a version-1 database file by hand, with the two original tables and a few rows, and then
 * reads it through the app's view models so the app has to upgrade it. The checks show that the
 * old rows survive, that the added columns read 0, and that the later tables exist and accept
 * inserts. The file is written, stamped with version 1 and closed before the first view model
 * touches the database.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import app.data.entry.AccountEntry;
import app.data.entry.AmountItem;
import app.data.entry.LabelCount;
import app.data.entry.NamedOrder;
import app.viewmodel.AccountViewModel;
import app.viewmodel.BudgetViewModel;
import app.viewmodel.ModeViewModel;
import app.viewmodel.EntryViewModel;
import app.viewmodel.SummaryViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseMigrationTest extends DataTestSupport {

    @Test
    public void versionOneFileKeepsItsRowsAndGainsTheNewColumnsAndTables() throws Exception {
        // Version 1: the two tables before MIGRATION_1_2 and MIGRATION_2_3 added their columns.
        File file = app.getDatabasePath("AccountsDatabase");
        // SQLite does not create missing directories, so the databases folder is made first.
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v1.execSQL("CREATE TABLE `AccountsName` (`Acc_Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Acc_Name` TEXT, `Acc_Balance` REAL NOT NULL)");
        v1.execSQL("CREATE TABLE `AccountsEntry` (`Entry_Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Acc_Id` INTEGER NOT NULL, `Entry_Date` INTEGER, `Entry_Dec` TEXT, `Entry_Credit` REAL NOT NULL, `Entry_Debit` REAL NOT NULL, `Entry_Balance` REAL NOT NULL)");
        // The account's balance of 80 matches the running balance of its last entry.
        v1.execSQL("INSERT INTO AccountsName (Acc_Name, Acc_Balance) VALUES (?, ?)", new Object[]{"Cash", 80.0});
        String entry = "INSERT INTO AccountsEntry (Acc_Id, Entry_Date, Entry_Dec, Entry_Credit, Entry_Debit, Entry_Balance) VALUES (?, ?, ?, ?, ?, ?)";
        // An opening credit of 100 and then a debit of 20 leave 100 − 20 = 80.
        v1.execSQL(entry, new Object[]{1, 1000L, "Opening", 100.0, 0.0, 100.0});
        v1.execSQL(entry, new Object[]{1, 2000L, "Taxi", 0.0, 20.0, 80.0});
        // Room reads this user version to choose which migrations to run.
        v1.setVersion(1);
        v1.close();

        AccountViewModel accounts = new AccountViewModel(app);
        EntryViewModel entries = new EntryViewModel(app);
        AmountItem cash = await(accounts.allAccounts, l -> !l.isEmpty()).get(0);
        assertEquals("Cash", cash.label);
        assertEquals(80.0, cash.amount, 0.0);
        // count is one of the added columns; the migrated row reads 0.
        assertEquals(0, cash.count);
        List<AccountEntry> rows = offMain(() -> entries.getEntriesByAccount(cash.id));
        assertEquals(2, rows.size());
        assertEquals("Taxi", rows.get(1).description);
        assertEquals(0, rows.get(1).categoryId);
        assertEquals(0, rows.get(1).modeId);
        // The balance over the migrated entries is 100 − 20 = 80.
        assertEquals(80.0, offMain(() -> entries.getBalance(cash.id)), 0.0);

        // The tables version 3 added are there and take rows.
        BudgetViewModel categories = new BudgetViewModel(app);
        ModeViewModel modes = new ModeViewModel(app);
        SummaryViewModel pro = new SummaryViewModel(app);
        categories.insertBudget(new LabelCount("Food", 0));
        modes.insertCategory(new NamedOrder("Cash", 0));
        drain();
        assertEquals("Food", await(categories.budgets, l -> !l.isEmpty()).get(0).name);
        assertEquals("Cash", await(modes.categories, l -> !l.isEmpty()).get(0).name);
        // This count matches what a fresh database gives in ProDetailsDataTest.
        assertEquals(1, pro.getEntryCount());
    }
}
