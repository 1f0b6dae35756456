/*
 * Robolectric tests drive the search screen over a real Room database, seeded through the app's
 * view models and repository tasks. Those writes run on AsyncTask's serial executor, so waitFor
 * first drains that queue and then steps the main looper until the screen matches; settlesOn adds
 * a second wait so a late update can still fail the check. rows and totals read the screen back as
 * plain strings, and the tests cover text and period filters, month buttons, the saved sort order,
 * long-press edit and delete, and account headings. The static database instance is closed and
 * cleared after each test.
 */
package com.bradalix.accountmanagerplus.Activities;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.DataTestSupport;
import app.data.entry.AccountEntry;
import app.data.entry.AmountItem;
import app.data.entry.LabelCount;
import app.data.entry.NamedOrder;
import app.data.repository.AccountNameRepository;
import app.model.AccountRecord;
import app.viewmodel.AccountViewModel;
import app.viewmodel.BudgetViewModel;
import app.viewmodel.ModeViewModel;
import app.viewmodel.EntryViewModel;

import com.bradalix.accountmanagerplus.Database.AccountsDatabase;
import com.bradalix.accountmanagerplus.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Account ids that follow the insert order of Cash then Bank in addAccountsAndEntries; the
     * account headings in rows depend on this.
     */
    private final int cash = 1, bank = 2;

    @After
    public void closeDatabase() {
        // Clearing the static instance makes the next test open a new database instead of reusing
        // this test's one.
        if (AccountsDatabase.instance != null) {
            AccountsDatabase.instance.close();
            AccountsDatabase.instance = null;
        }
    }

    /** Waits for the repositories' serial tasks, then until the screen shows what is expected. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // An empty task queued on the serial executor runs only after every task queued before it,
        // so waiting on it waits for all pending writes, for at most 10 seconds.
        FutureTask<Void> last = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(10, SECONDS);
        // Then up to 500 rounds of 20 ms of main-looper time and a 10 ms sleep, letting results
        // from other threads reach the screen before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("screen never showed the expected state");
    }

    private static long date(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // clear() drops the current time of day, so the result is local midnight; the calendar is
        // lenient, so day 0 of March gives the last day of February.
        cal.clear();
        cal.set(year, month, day);
        return cal.getTimeInMillis();
    }

    /** Two accounts, added as the accounts screen adds them, and entries in both. */
    private void addAccountsAndEntries() throws Exception {
        AccountViewModel accounts = new AccountViewModel(app);
        for (String name : new String[]{"Cash", "Bank"}) {
            // Adds the two names the way the accounts screen does, through the repository task
            // with null as its second argument.
            new AccountNameRepository.InsertAccountNameTask(accounts.repository.accountNameDao, null).execute(new AmountItem(name, 0.0));
        }
        Calendar now = Calendar.getInstance();
        // Day 15 of the current month, inside the period the screen opens on.
        long thisMonth = date(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 15);
        EntryViewModel entries = new EntryViewModel(app);
        entries.insert(new AccountEntry(cash, thisMonth, "Lunch at cafe", 0, 20, 0, 0, 0));
        // One second after the lunch, so in newest-first order Salary comes before Lunch at cafe
        // within Cash.
        entries.insert(new AccountEntry(cash, thisMonth + 1000, "Salary", 1000, 0, 0, 0, 0));
        entries.insert(new AccountEntry(bank, thisMonth, "Rent", 0, 300, 0, 0, 0));
        // March of last year, outside the opening month, so it only shows once the period is
        // widened.
        entries.insert(new AccountEntry(bank, date(now.get(Calendar.YEAR) - 1, Calendar.MARCH, 3), "Lunch with team", 0, 40, 0, 0, 0));
        // Only drains the queued inserts; the condition is always true.
        waitFor(() -> true);
    }

    /** Starts the screen as the accounts screen's search button does. */
    private SearchActivity startSearch() {
        // Sets the currency preferences so totals read like "$ 1,000.00".
        app.getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE).edit()
                .putString("currencySymbol", "$").putString("currencyAmountFormatCountry", "US").apply();
        return Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
    }

    /** The list's rows, each created and bound by its adapter as the list does it. */
    private static List<RecyclerView.ViewHolder> holders(SearchActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds each row through the adapter directly, so the result does not
            // depend on the list being laid out or on how many rows fit on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            holders.add(holder);
        }
        return holders;
    }

    /** Each row as "heading|description amounts", the heading empty on a row continuing an account. */
    private static List<String> rows(SearchActivity activity) {
        List<String> rows = new ArrayList<>();
        for (RecyclerView.ViewHolder holder : holders(activity)) {
            // A row layout without the heading view gives "", so the seeded month reads
            // "Cash|Salary 1000.0 0.0" and then "|Lunch at cafe 0.0 20.0".
            TextView heading = holder.itemView.findViewById(R.id.accNameHeadTextView);
            rows.add((heading == null ? "" : heading.getText()) + "|" + text(holder.itemView, R.id.textViewDescription)
                    + " " + text(holder.itemView, R.id.textViewCredit) + " " + text(holder.itemView, R.id.textViewDebit));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String totals(SearchActivity activity) {
        // Credit, debit and balance of the shown results, joined as "credit / debit / balance".
        return ((TextView) activity.findViewById(R.id.accCreditYearGivenTextView)).getText() + " / "
                + ((TextView) activity.findViewById(R.id.accDebitYearGivenTextView)).getText() + " / "
                + ((TextView) activity.findViewById(R.id.accBalanceYearGivenTextView)).getText();
    }

    private static void pick(Spinner spinner, int position) throws Exception {
        // Selecting a position fires the screen's listener; the following wait lets the new query
        // finish.
        spinner.setSelection(position);
        waitFor(() -> true);
    }

    private static void click(SearchActivity activity, int buttonId) throws Exception {
        activity.findViewById(buttonId).performClick();
        waitFor(() -> true);
    }

    @Test
    public void searchFiltersByTextAndPeriodAndGroupsResultsUnderAccountHeadings() throws Exception {
        addAccountsAndEntries();
        SearchActivity activity = startSearch();
        // It opens on the current month of the current year.
        settlesOn(activity, List.of("Cash|Salary 1000.0 0.0", "|Lunch at cafe 0.0 20.0", "Bank|Rent 0.0 300.0"), "$ 1,000.00 / $ 320.00 / $ 680.00");

        ((EditText) activity.findViewById(R.id.searchEditText)).setText("lunch");
        // "lunch" matches "Lunch at cafe" whatever the case, while "Lunch with team" is last year
        // and outside this month; balance 0 − 20 = −20.
        settlesOn(activity, List.of("Cash|Lunch at cafe 0.0 20.0"), "$ 0.00 / $ 20.00 / $ -20.00");

        // All years needs all months too; then every matching entry of both accounts shows.
        pick(activity.yearSpinner, 0);
        // Position 0 of the year spinner is All Years; with a single month still chosen the screen
        // asks for All Months as well.
        assertEquals("Select All Years & All Months to View All Entries", ShadowToast.getTextOfLatestToast());
        pick(activity.monthSpinner, 0);
        // Both lunches over every year: debit 20 + 40 = 60, balance −60.
        settlesOn(activity, List.of("Cash|Lunch at cafe 0.0 20.0", "Bank|Lunch with team 0.0 40.0"), "$ 0.00 / $ 60.00 / $ -60.00");

        // March of last year, then a month on and back with the buttons.
        pick(activity.yearSpinner, 2);
        // Year position 2 is last year, 1 being this year, and month position 3 is March, 0 being
        // All Months.
        pick(activity.monthSpinner, 3);
        settlesOn(activity, List.of("Bank|Lunch with team 0.0 40.0"), "$ 0.00 / $ 40.00 / $ -40.00");
        // Next from March moves to position 4, April, where nothing matches.
        click(activity, R.id.nextMonthButton);
        assertEquals(4, activity.monthSpinner.getSelectedItemPosition());
        settlesOn(activity, List.of(), "$ 0.00 / $ 0.00 / $ 0.00");
        click(activity, R.id.previousMonthButton);
        settlesOn(activity, List.of("Bank|Lunch with team 0.0 40.0"), "$ 0.00 / $ 40.00 / $ -40.00");

        ((EditText) activity.findViewById(R.id.searchEditText)).setText("no such entry");
        // Text that matches nothing leaves an empty list and zero totals.
        settlesOn(activity, List.of(), "$ 0.00 / $ 0.00 / $ 0.00");
    }

    @Test
    public void sortOrderFromTheMenuIsKeptAndReordersEachAccountsEntries() throws Exception {
        addAccountsAndEntries();
        SearchActivity activity = startSearch();
        // The three rows of this month must show before the menu is used.
        waitFor(() -> rows(activity).size() == 3);

        // Oldest first puts Lunch at cafe, one second earlier, ahead of Salary, and the order is
        // saved as 1 under sortingOrder.
        shadowOf(activity).clickMenuItem(R.id.chronologicalOrderBtn);
        waitFor(() -> rows(activity).get(0).startsWith("Cash|Lunch"));
        assertEquals(List.of("Cash|Lunch at cafe 0.0 20.0", "|Salary 1000.0 0.0", "Bank|Rent 0.0 300.0"), rows(activity));
        SharedPreferences prefs = app.getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt("sortingOrder", -1));

        // Newest first is saved as 0 and puts Salary back on top.
        shadowOf(activity).clickMenuItem(R.id.reverseChronologicalOrderBtn);
        waitFor(() -> rows(activity).get(0).startsWith("Cash|Salary"));
        assertEquals(0, prefs.getInt("sortingOrder", -1));
    }

    /** Opens the edit dialog from a row's long-press card and saves amount, date, category and mode. */
    private static void edit(RecyclerView.ViewHolder row, String amount, int day, int category, int mode) throws Exception {
        // A long press opens a card dialog for that row, whose description must match the row's.
        assertTrue(row.itemView.performLongClick());
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals(text(row.itemView, R.id.textViewDescription), ((TextView) card.findViewById(R.id.textViewDescription)).getText().toString());
        card.findViewById(R.id.editButton).performClick();
        waitFor(() -> true);
        Dialog form = ShadowDialog.getLatestDialog();
        Button save = form.findViewById(R.id.addButton);
        // The form opened from the card is in update mode, as its button label shows.
        assertEquals("UPDATE", save.getText().toString());
        // A lone decimal point is refused, and the form stays open.
        ((EditText) form.findViewById(R.id.amountEditText)).setText(".");
        save.performClick();
        assertEquals("Enter All Details", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.amountEditText)).setText(amount);

        form.findViewById(R.id.dateTextView).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // Sets the chosen day of the current month, so the saved date is that day at local
        // midnight, as the later date checks expect.
        picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Spinner categories = form.findViewById(R.id.categorySpinner);
        Spinner modes = form.findViewById(R.id.modeSpinner);
        // Both spinners fill from the database in the background; the wait ensures position 1
        // exists before it is picked.
        waitFor(() -> categories.getCount() == 2 && modes.getCount() == 2);
        pick(categories, category);
        pick(modes, mode);
        save.performClick();
        // The "DONE" toast confirms the update was accepted.
        assertEquals("DONE", ShadowToast.getTextOfLatestToast());
    }

    /** The stored entry of that account with that description, read off the main thread as Room needs. */
    private AccountEntry stored(int account, String description) throws Exception {
        EntryViewModel entries = new EntryViewModel(app);
        // A single-thread executor runs the query off the main thread; the result is read within
        // 10 seconds, null means no entry matched, and the worker is shut down either way.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            for (AccountEntry entry : worker.submit(() -> entries.getEntriesByAccount(account)).get(10, SECONDS)) {
                if (entry.description.equals(description)) return entry;
            }
            return null;
        } finally {
            worker.shutdown();
        }
    }

    /** Waits for the expected screen, then checks it still holds once every pending update has arrived. */
    private static void settlesOn(SearchActivity activity, List<String> rows, String totals) throws Exception {
        // After the first match, a 200 ms sleep and a second drain let any update still on its way
        // arrive; the asserts then fail if it changed the screen.
        waitFor(() -> rows(activity).equals(rows) && totals(activity).equals(totals));
        Thread.sleep(200);
        waitFor(() -> true);
        assertEquals(rows, rows(activity));
        assertEquals(totals, totals(activity));
    }

    @Test
    public void longPressEditsAndDeletesEntriesUnderAHeadingAndWithinAGroup() throws Exception {
        addAccountsAndEntries();
        // Adds one category, Food, and one mode, Card, so position 1 of each form spinner selects
        // them, as the later checks for id 1 show.
        new BudgetViewModel(app).insertBudget(new LabelCount("Food", 0));
        new ModeViewModel(app).insertCategory(new NamedOrder("Card", 0));
        SearchActivity activity = startSearch();
        waitFor(() -> rows(activity).size() == 3);
        // Only the results of the search text shown last may follow the edits.
        ((EditText) activity.findViewById(R.id.searchEditText)).setText("a");
        // "a" matches Salary and Lunch at cafe but not Rent, leaving two rows, both under Cash.
        waitFor(() -> rows(activity).size() == 2);
        Calendar now = Calendar.getInstance();

        // A row continuing the Cash group.
        edit(holders(activity).get(1), "25", 14, 1, 1);
        // Debit goes from 20 to 25, so the balance is 1000 − 25 = 975.
        settlesOn(activity, List.of("Cash|Salary 1000.0 0.0", "|Lunch at cafe 0.0 25.0"), "$ 1,000.00 / $ 25.00 / $ 975.00");
        AccountEntry lunch = stored(cash, "Lunch at cafe");
        // The stored date is the picked day at local midnight.
        assertEquals(date(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 14), (long) lunch.date);
        assertEquals(1, lunch.categoryId);
        assertEquals(1, lunch.modeId);
        View lunchRow = holders(activity).get(1).itemView;
        // The row shows the names belonging to the chosen ids.
        assertEquals("Food", text(lunchRow, R.id.categoryTextView));
        assertEquals("Card", text(lunchRow, R.id.modeTextView));

        // The row under the Cash heading.
        edit(holders(activity).get(0), "1100", 16, 1, 1);
        // Salary, now on the 16th, stays above Lunch on the 14th in newest-first order; balance
        // 1100 − 25 = 1075.
        settlesOn(activity, List.of("Cash|Salary 1100.0 0.0", "|Lunch at cafe 0.0 25.0"), "$ 1,100.00 / $ 25.00 / $ 1,075.00");
        AccountEntry salary = stored(cash, "Salary");
        assertEquals(date(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 16), (long) salary.date);
        assertEquals(1, salary.categoryId);
        assertEquals(1, salary.modeId);

        // Delete within the group, then the heading row.
        holders(activity).get(1).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();
        // Deleting the continuing row leaves Salary alone under the heading.
        settlesOn(activity, List.of("Cash|Salary 1100.0 0.0"), "$ 1,100.00 / $ 0.00 / $ 1,100.00");
        holders(activity).get(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();
        settlesOn(activity, List.of(), "$ 0.00 / $ 0.00 / $ 0.00");
        // Both deleted Cash entries are gone from the database, while Rent, which was outside the
        // search, is kept.
        assertEquals(null, stored(cash, "Lunch at cafe"));
        assertEquals(null, stored(cash, "Salary"));
        assertEquals("Rent", stored(bank, "Rent").description);
    }

    @Test
    public void monthYearAndAllPeriodsBoundTheResultsAndTheButtonsStepBetweenThem() throws Exception {
        addAccountsAndEntries();
        // The year before the current one, shown at year position 2.
        int last = Calendar.getInstance().get(Calendar.YEAR) - 1;
        EntryViewModel entries = new EntryViewModel(app);
        String[] names = {"FebEnd", "MarFirst", "MarEnd", "AprFirst", "JanFirst", "DecBefore"};
        // Day 0 of March rolls back to the last day of February, so FebEnd sits just before the
        // month; the others lie on March's first and last days, just after March, and at the two
        // ends of the year.
        long[] dates = {date(last, Calendar.MARCH, 0), date(last, Calendar.MARCH, 1), date(last, Calendar.MARCH, 31),
                date(last, Calendar.APRIL, 1), date(last, Calendar.JANUARY, 1), date(last - 1, Calendar.DECEMBER, 31)};
        for (int i = 0; i < names.length; i++) {
            entries.insert(new AccountEntry(cash, dates[i], names[i], 1, 0, 0, 0, 0));
        }
        SearchActivity activity = startSearch();
        waitFor(() -> rows(activity).size() == 3);
        // 1 January of the next year, at midnight as the add-entry dialog saves it, is outside the year.
        entries.insert(new AccountEntry(cash, date(last + 1, Calendar.JANUARY, 1), "JanAfter", 1, 0, 0, 0, 0));

        pick(activity.yearSpinner, 2);
        pick(activity.monthSpinner, 3);
        // Newest first, March keeps MarFirst and MarEnd and leaves out FebEnd and AprFirst, so
        // both ends of the month are bounded.
        List<String> march = List.of("Cash|MarEnd 1.0 0.0", "|MarFirst 1.0 0.0", "Bank|Lunch with team 0.0 40.0");
        waitFor(() -> rows(activity).equals(march));

        pick(activity.monthSpinner, 0);
        // All Months of last year: five Cash entries from January to April plus the Bank lunch;
        // DecBefore and JanAfter fall outside.
        waitFor(() -> rows(activity).size() == 6);
        assertEquals(List.of("Cash|AprFirst 1.0 0.0", "|MarEnd 1.0 0.0", "|MarFirst 1.0 0.0", "|FebEnd 1.0 0.0",
                "|JanFirst 1.0 0.0", "Bank|Lunch with team 0.0 40.0"), rows(activity));

        // Back from All Months is December of the year before; on from December is All Months of the next.
        click(activity, R.id.previousMonthButton);
        // Previous from All Months lands on position 12, December, of year position 3, the year
        // before.
        assertEquals(12, activity.monthSpinner.getSelectedItemPosition());
        assertEquals(3, activity.yearSpinner.getSelectedItemPosition());
        waitFor(() -> rows(activity).equals(List.of("Cash|DecBefore 1.0 0.0")));
        click(activity, R.id.nextMonthButton);
        // Next from December returns to All Months and year position 2.
        assertEquals(0, activity.monthSpinner.getSelectedItemPosition());
        assertEquals(2, activity.yearSpinner.getSelectedItemPosition());
        waitFor(() -> rows(activity).size() == 6);

        // All years and months, oldest first within each account.
        pick(activity.yearSpinner, 0);
        shadowOf(activity).clickMenuItem(R.id.chronologicalOrderBtn);
        // All years oldest first gives 11 rows: nine Cash entries, DecBefore through JanAfter and
        // then Lunch at cafe and Salary, followed by the two Bank entries.
        waitFor(() -> rows(activity).size() == 11 && rows(activity).get(0).equals("Cash|DecBefore 1.0 0.0"));
        assertEquals("|JanAfter 1.0 0.0", rows(activity).get(6));
        assertEquals("|Salary 1000.0 0.0", rows(activity).get(8));
        assertEquals("Bank|Lunch with team 0.0 40.0", rows(activity).get(9));

        // December of all years, or of this year, has no next.
        pick(activity.monthSpinner, 12);
        // Next from December under All Years has no later year to move to, so a toast shows.
        click(activity, R.id.nextMonthButton);
        assertTrue(ShadowToast.showedToast("Next Year Data Not Available"));
        pick(activity.yearSpinner, 1);
        // Clearing the toasts makes the next check see only a toast shown for this click.
        ShadowToast.reset();
        click(activity, R.id.nextMonthButton);
        assertTrue(ShadowToast.showedToast("Next Year Data Not Available"));
        // The refused step leaves both spinners where they were.
        assertEquals(12, activity.monthSpinner.getSelectedItemPosition());
        assertEquals(1, activity.yearSpinner.getSelectedItemPosition());

        // All Months of the oldest year has no previous.
        int oldest = activity.yearSpinner.getCount() - 1;
        // The last year position is the oldest year offered.
        pick(activity.yearSpinner, oldest);
        pick(activity.monthSpinner, 0);
        click(activity, R.id.previousMonthButton);
        // Previous from All Months of the oldest year leaves both spinners in place.
        assertEquals(0, activity.monthSpinner.getSelectedItemPosition());
        assertEquals(oldest, activity.yearSpinner.getSelectedItemPosition());
    }

    @Test
    public void aMonthAfterAShortDayLeavesOutThatDaysEntriesJustAfterMidnight() throws Throwable {
        // The block runs inside DataTestSupport's clock setup; the entry saved at midnight of 31
        // March must count in March and not in April.
        DataTestSupport.justAfterMidnightWithClocksForwardOn31March(() -> {
            addAccountsAndEntries();
            // Saved at midnight, as the add-entry dialog saves it, on a day of 23 hours.
            new EntryViewModel(app).insert(new AccountEntry(cash, date(Calendar.getInstance().get(Calendar.YEAR) - 1, Calendar.MARCH, 31), "MarEnd", 1, 0, 0, 0, 0));
            SearchActivity activity = startSearch();
            pick(activity.yearSpinner, 2);
            pick(activity.monthSpinner, 3);
            waitFor(() -> rows(activity).equals(List.of("Cash|MarEnd 1.0 0.0", "Bank|Lunch with team 0.0 40.0")));
            // April, the next month, must not pick up the March entry.
            pick(activity.monthSpinner, 4);
            waitFor(() -> rows(activity).isEmpty());
        });
    }

    private static AccountRecord record(int account, String title) {
        AccountRecord record = new AccountRecord();
        // rowCount carries the account id here; credit and debit keep their defaults, shown as
        // 0.0.
        record.rowCount = account;
        record.title = title;
        record.timestamp = 0L;
        return record;
    }

    @Test
    public void aRowGetsTheAccountHeadingUnlessItContinuesTheAccountOfTheRowAbove() throws Exception {
        addAccountsAndEntries();
        SearchActivity activity = startSearch();
        waitFor(() -> rows(activity).size() == 3);
        // Replaces the adapter's list directly; holders() binds straight from the adapter, so no
        // refresh is needed to read it.
        activity.entryAdapter.entries = List.of(record(cash, "a"), record(cash, "b"), record(bank, "c"), record(cash, "d"), record(9, "e"));
        // A heading shows whenever the account differs from the row above: d is under Cash again
        // after Bank, and the unknown account 9 gets the placeholder "ACC NAME".
        assertEquals(List.of("Cash|a 0.0 0.0", "|b 0.0 0.0", "Bank|c 0.0 0.0", "Cash|d 0.0 0.0", "ACC NAME|e 0.0 0.0"), rows(activity));
    }
}
