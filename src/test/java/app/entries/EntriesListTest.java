/*
 * Drives the entries tab of the account screen under Robolectric. It seeds accounts, a category, a
 * mode and entries, opens the screen for account 1, and works the spinners, buttons, menu items
 * and dialogs as a user would. Checks read the list held by the recycler view's adapter and the
 * six figure views, and wait with waitUntil or holds, because each LiveData query reports on its
 * own after the background writes. Dates are relative to today, so month and year positions are
 * computed from the calendar rather than fixed.
 */
package app.entries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bradalix.accountmanagerplus.Activities.EntriesActivity;
import com.bradalix.accountmanagerplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.accounts.adapter.EntriesAdapter;
import app.data.entry.AccountEntry;
import app.data.entry.AmountItem;
import app.data.repository.AccountEntryRepository;
import app.data.repository.AccountNameRepository;
import app.model.AccountRecord;
import app.viewmodel.EntryViewModel;

/** The entries tab of one account: list, filters, totals, sort, search, add, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class EntriesListTest extends EntriesTestSupport {

    /** Three entries this month (credit 500, debits 120 and 30), one a year ago (credit 1000), one in another account. */
    private void seed() throws Exception {
        // Wallet is added first and Bank second, matching the account ids 1 and 2 used below.
        addAccount("Wallet");
        addAccount("Bank");
        // Food and Cash become category 1 and mode 1, which Groceries and Bus refer to.
        addCategory("Food");
        addMode("Cash");
        // This month gives a credit of 500, debits of 120 + 30 = 150 and a balance of 350. With
        // Bonus added, the all-time figures are 1,500, 150 and 1,350.
        addEntry(1, day(0, 0, 1), "Salary", 500, 0, 0, 0);
        addEntry(1, day(0, 0, 2), "Groceries", 0, 120, 1, 1);
        addEntry(1, day(0, 0, 3), "Bus", 0, 30, 0, 1);
        addEntry(1, day(1, 0, 5), "Bonus", 1000, 0, 0, 0);
        // Rent belongs to Bank, so none of Wallet's figures include it.
        addEntry(2, day(0, 0, 2), "Rent", 0, 700, 0, 0);
    }

    private static EntriesFragment entriesTab(EntriesActivity activity) {
        // The tag has the form FragmentPagerAdapter gives its pages, the pager id followed by the
        // page position. Position 0 is the entries tab, and the first test checks the number
        // against R.id.view_pager.
        return (EntriesFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:2131296708:0");
    }

    private static List<AccountRecord> shown(EntriesFragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        // Reads the adapter's own list, so checks see what the tab was given even before any
        // layout pass.
        return ((EntriesAdapter) list.getAdapter()).entries;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void select(View root, int spinnerId, int position) throws Exception {
        ((Spinner) root.findViewById(spinnerId)).setSelection(position);
        // settle lets the selection listener and the queries it starts run before the caller
        // checks anything.
        settle();
    }

    private List<AccountEntry> stored(int accountId) throws Exception {
        // A new view model reads the table the screen writes to; the read blocks, hence offMain.
        EntryViewModel entries = new EntryViewModel(app);
        return offMain(() -> entries.getEntriesByAccount(accountId));
    }

    @Test
    public void screenShowsSixTabsUnderTheAccountName() throws Exception {
        addAccount("Wallet");
        EntriesActivity activity = open(1, "Wallet");
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Keeps the literal pager id in entriesTab's tag in step with the resource.
        assertEquals(R.id.view_pager, 2131296708);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("Entries", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Categories", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("Wallet", ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // Back from another tab returns to the entries tab first.
        pager.setCurrentItem(3);
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void listShowsTheMonthByDefaultAndFiltersByYearMonthAndSearch() throws Exception {
        seed();
        EntriesActivity activity = open(1, "Wallet");
        EntriesFragment tab = entriesTab(activity);
        View root = tab.getView();
        // The three figures of the chosen period, and the all-time figures of the account, each arriving on its own.
        waitUntil("month list and figures", () -> shown(tab).size() == 3
                && text(root, R.id.accCreditYearGivenTextView).endsWith(" 500.00")
                && text(root, R.id.accDebitYearGivenTextView).endsWith(" 150.00")
                && text(root, R.id.accBalanceYearGivenTextView).endsWith(" 350.00")
                && text(root, R.id.accCreditTextView).endsWith("1,500.00")
                && text(root, R.id.accDebitTextView).endsWith(" 150.00")
                && text(root, R.id.accBalanceTextView).endsWith("1,350.00"));

        // All years and all months: every entry of this account, newest first.
        select(root, R.id.monthSpinner, 0);
        // Position 0 of each spinner is the all choice, so all four of Wallet's entries are
        // listed: Bus on day 3 of this month is newest, and Bonus from a year ago is oldest.
        select(root, R.id.yearSpinner, 0);
        waitUntil("all entries", () -> shown(tab).size() == 4);
        assertEquals("Bus", shown(tab).get(0).title);
        assertEquals("Bonus", shown(tab).get(3).title);
        // Row 1 is Groceries, whose ids resolve to Food in summary and Cash in note.
        assertEquals("Food", shown(tab).get(1).summary);
        assertEquals("Cash", shown(tab).get(1).note);

        // Last year, all months: 1 January of this year, at midnight as the dialog saves it, is not in it.
        addEntry(1, day(0, Calendar.getInstance().get(Calendar.MONTH), 1), "New Year", 10, 0, 0, 0);
        // Year position 1 is this year and 2 the year before. Only Bonus may remain, so the credit
        // stays at 1,000 rather than 1,010 with New Year's 10.
        select(root, R.id.yearSpinner, 2);
        holds("last year", tab, 1, "1,000.00", " 0.00", "1,000.00");
        assertEquals("Bonus", shown(tab).get(0).title);

        // The search box filters the descriptions of the chosen period.
        select(root, R.id.yearSpinner, 1);
        // This year now holds Salary, Groceries, Bus and New Year.
        waitUntil("this year", () -> shown(tab).size() == 4);
        // The first press shows the search box and brings up the keyboard.
        shadowOf(activity).clickMenuItem(R.id.searchButton);
        EditText search = root.findViewById(R.id.searchEditText);
        assertEquals(View.VISIBLE, search.getVisibility());
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // The keyboard's search key hides the keyboard.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // "bu" finds Bus although the case differs, and the period's debit becomes Bus's 30 alone.
        search.setText("bu");
        waitUntil("search", () -> shown(tab).size() == 1 && text(root, R.id.accDebitYearGivenTextView).endsWith(" 30.00"));
        assertEquals("Bus", shown(tab).get(0).title);
        // The second press hides the box and shows everything again.
        shadowOf(activity).clickMenuItem(R.id.searchButton);
        assertEquals(View.GONE, search.getVisibility());
        waitUntil("search cleared", () -> shown(tab).size() == 4);
        // Once the tab's view is rebuilt, a closed search stays off and an open one is shown with its text.
        rebuildEntriesTab(activity);
        holds("closed search, tab rebuilt", tab, 4, " 510.00", " 150.00", " 360.00");
        assertEquals(View.GONE, tab.searchEditText.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.searchButton);
        tab.searchEditText.setText("bu");
        rebuildEntriesTab(activity);
        // With "bu" kept, only Bus is listed: credit 0, debit 30, balance −30.
        holds("open search, tab rebuilt", tab, 1, " 0.00", " 30.00", " -30.00");
        assertEquals(View.VISIBLE, tab.searchEditText.getVisibility());
        assertEquals("bu", tab.searchEditText.getText().toString());
    }

    /** Moves to the last tab and back, which destroys the entries tab's view and builds it anew. */
    private static void rebuildEntriesTab(EntriesActivity activity) throws Exception {
        // Passing false turns off the scroll animation, so each switch takes effect at once.
        activity.viewPager.setCurrentItem(5, false);
        settle();
        activity.viewPager.setCurrentItem(0, false);
        settle();
    }

    /** The list and the period's three figures reach these values and keep them once every query has reported. */
    private static void holds(String what, EntriesFragment tab, int rows, String credit, String debit, String balance) throws Exception {
        View root = tab.getView();
        BooleanSupplier shows = () -> shown(tab).size() == rows
                && text(root, R.id.accCreditYearGivenTextView).endsWith(credit)
                && text(root, R.id.accDebitYearGivenTextView).endsWith(debit)
                && text(root, R.id.accBalanceYearGivenTextView).endsWith(balance);
        // A figure can match briefly and then change when a slower query reports, so the looper is
        // settled after the first match and the figures are checked again.
        waitUntil(what, shows);
        settle();
        assertTrue(what, shows.getAsBoolean());
    }

    @Test
    public void afterBrowsingOtherFiltersOnlyTheShownOneFollowsAddsEditsAndDeletes() throws Exception {
        seed();
        EntriesActivity activity = open(1, "Wallet");
        EntriesFragment tab = entriesTab(activity);
        View root = tab.getView();
        // The month before, every entry, last year and a search, then back to this month.
        root.findViewById(R.id.previousMonthButton).performClick();
        settle();
        select(root, R.id.monthSpinner, 0);
        select(root, R.id.yearSpinner, 0);
        select(root, R.id.yearSpinner, 2);
        tab.searchEditText.setText("bu");
        settle();
        tab.searchEditText.setText("");
        select(root, R.id.yearSpinner, 1);
        // Month positions are one past Calendar.MONTH because position 0 is All Months.
        select(root, R.id.monthSpinner, Calendar.getInstance().get(Calendar.MONTH) + 1);
        holds("this month", tab, 3, " 500.00", " 150.00", " 350.00");

        // Tip adds a credit of 20 on day 4, giving a credit of 520 and a balance of 370.
        addEntry(1, day(0, 0, 4), "Tip", 20, 0, 0, 0);
        holds("added", tab, 4, " 520.00", " 150.00", " 370.00");
        AccountEntry bus = null;
        for (AccountEntry e : stored(1)) if (e.description.equals("Bus")) bus = e;
        // Raising Bus's debit from 30 to 80 gives debits of 120 + 80 = 200 and a balance of 520 −
        // 200 = 320.
        bus.debit = 80;
        new AccountEntryRepository.UpdateEntryTask(new AccountEntryRepository(app).dao).execute(bus);
        holds("edited", tab, 4, " 520.00", " 200.00", " 320.00");
        // Removing Bus leaves three rows, debits of 120 and a balance of 520 − 120 = 400.
        new AccountEntryRepository.DeleteEntryTask(new AccountEntryRepository(app).dao).execute(bus);
        holds("deleted", tab, 3, " 520.00", " 120.00", " 400.00");
    }

    @Test
    public void sortOrderFromTheMenuIsKeptAndApplied() throws Exception {
        seed();
        EntriesActivity activity = open(1, "Wallet");
        EntriesFragment tab = entriesTab(activity);
        select(tab.getView(), R.id.monthSpinner, 0);
        select(tab.getView(), R.id.yearSpinner, 0);
        waitUntil("newest first", () -> shown(tab).size() == 4 && shown(tab).get(0).title.equals("Bus"));

        // The menu choice is saved under sortingOrder, with 1 for oldest first.
        shadowOf(activity).clickMenuItem(R.id.chronologicalOrderBtn);
        assertEquals(1, app.getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE).getInt("sortingOrder", -1));
        waitUntil("oldest first", () -> shown(tab).get(0).title.equals("Bonus"));

        // 0 is stored for newest first, the order the list showed before any choice.
        shadowOf(activity).clickMenuItem(R.id.reverseChronologicalOrderBtn);
        assertEquals(0, app.getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE).getInt("sortingOrder", -1));
        waitUntil("newest first again", () -> shown(tab).get(0).title.equals("Bus"));
    }

    @Test
    public void previousAndNextStepThroughMonthsAndYears() throws Exception {
        addAccount("Wallet");
        EntriesActivity activity = open(1, "Wallet");
        View root = entriesTab(activity).getView();
        Spinner year = root.findViewById(R.id.yearSpinner);
        Spinner month = root.findViewById(R.id.monthSpinner);
        // This month's position is one past Calendar.MONTH.
        int current = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Back from January passes "All Months", then December of the year before.
        for (int i = 0; i < current; i++) root.findViewById(R.id.previousMonthButton).performClick();
        settle();
        assertEquals(0, month.getSelectedItemPosition());
        assertEquals(1, year.getSelectedItemPosition());
        // One more press moves to December, position 12, of the year before, position 2.
        root.findViewById(R.id.previousMonthButton).performClick();
        settle();
        assertEquals(12, month.getSelectedItemPosition());
        assertEquals(2, year.getSelectedItemPosition());
        // Forward from December goes to "All Months" of the next year; past this December it stops.
        root.findViewById(R.id.nextMonthButton).performClick();
        settle();
        assertEquals(0, month.getSelectedItemPosition());
        assertEquals(1, year.getSelectedItemPosition());
        // December of this year, the newest year listed, leaves no later month to step to.
        month.setSelection(12);
        settle();
        root.findViewById(R.id.nextMonthButton).performClick();
        settle();
        assertEquals("Next Year Data Not Available", ShadowToast.getTextOfLatestToast());
        assertEquals(12, month.getSelectedItemPosition());
        assertEquals(1, year.getSelectedItemPosition());
        // December of all years has no next either, and all months of the oldest year no previous.
        year.setSelection(0);
        settle();
        // Clearing the earlier toasts means the check below sees only this press.
        ShadowToast.reset();
        root.findViewById(R.id.nextMonthButton).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("Next Year Data Not Available"));
        assertEquals(0, year.getSelectedItemPosition());
        // The last year position is the oldest year offered. All Months there has no earlier step,
        // so both selections stay put.
        int oldest = year.getCount() - 1;
        year.setSelection(oldest);
        month.setSelection(0);
        settle();
        root.findViewById(R.id.previousMonthButton).performClick();
        settle();
        assertEquals(0, month.getSelectedItemPosition());
        assertEquals(oldest, year.getSelectedItemPosition());
    }

    @Test
    public void addEntryWithTheDialog() throws Exception {
        addAccount("Wallet");
        addCategory("Food");
        addMode("Card");
        EntriesActivity activity = open(1, "Wallet");
        View root = entriesTab(activity).getView();

        root.findViewById(R.id.fab1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        settle();
        ((EditText) dialog.findViewById(R.id.descEditText)).setText("Lunch");
        ((RadioButton) dialog.findViewById(R.id.debitRadioButton)).setChecked(true);
        // An empty amount is refused.
        dialog.findViewById(R.id.addButton).performClick();
        assertEquals("Enter All Details", ShadowToast.getTextOfLatestToast());
        // drain confirms that no insert was queued before the table is found empty.
        drain();
        assertTrue(stored(1).isEmpty());

        ((EditText) dialog.findViewById(R.id.amountEditText)).setText("45.5");
        ((Spinner) dialog.findViewById(R.id.categorySpinner)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.modeSpinner)).setSelection(1);
        // Tapping the date opens a date picker, which becomes the latest dialog.
        dialog.findViewById(R.id.dateTextView).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 1 is February; 2024 is a leap year, so day 29 is
        // valid.
        picker.updateDate(2024, 1, 29);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        dialog.findViewById(R.id.addButton).performClick();
        settle();

        List<AccountEntry> saved = stored(1);
        assertEquals(1, saved.size());
        AccountEntry entry = saved.get(0);
        assertEquals("Lunch", entry.description);
        assertEquals(45.5, entry.debit, 0.0);
        assertEquals(0.0, entry.credit, 0.0);
        assertEquals(1, entry.categoryId);
        assertEquals(1, entry.modeId);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(entry.date);
        assertEquals(2024, date.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, date.get(Calendar.MONTH));
        assertEquals(29, date.get(Calendar.DAY_OF_MONTH));
        // The saved date has hour 0 in the default zone, so it keeps no time of day.
        assertEquals(0, date.get(Calendar.HOUR_OF_DAY));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void longPressEditsAndDeletesAnEntry() throws Exception {
        seed();
        EntriesActivity activity = open(1, "Wallet");
        EntriesFragment tab = entriesTab(activity);
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        waitUntil("month list", () -> shown(tab).size() == 3);
        // The list is measured and laid out by hand at a fixed size so that view holders exist for
        // the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Newest first: row 1 is "Groceries" (debit 120, Food, Cash).
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("Groceries", ((TextView) menu.findViewById(R.id.textViewDescription)).getText().toString());
        menu.findViewById(R.id.editButton).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        settle();
        // The same dialog opens for editing, filled from the entry, and the double 120 prints as
        // 120.0.
        assertEquals("UPDATE", ((Button) edit.findViewById(R.id.addButton)).getText().toString());
        assertEquals("120.0", ((EditText) edit.findViewById(R.id.amountEditText)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.debitRadioButton)).isChecked());
        // A lone decimal point is refused, and the form stays open.
        ((EditText) edit.findViewById(R.id.amountEditText)).setText(".");
        edit.findViewById(R.id.addButton).performClick();
        assertEquals("Enter All Details", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.amountEditText)).setText("99");
        ((EditText) edit.findViewById(R.id.descEditText)).setText("Market");
        edit.findViewById(R.id.addButton).performClick();
        settle();

        List<AccountEntry> saved = stored(1);
        // There are still four entries: editing replaced Groceries rather than adding a row.
        assertEquals(4, saved.size());
        AccountEntry edited = null;
        for (AccountEntry e : saved) if (e.description.equals("Market")) edited = e;
        assertEquals(99.0, edited.debit, 0.0);
        assertEquals(1, edited.categoryId);
        assertEquals(1, edited.modeId);
        // Category, mode and date were left alone in the form, so they keep Groceries' values.
        assertEquals(Long.valueOf(day(0, 0, 2)), edited.date);

        // Market keeps Groceries' date, so it stays at row 1.
        waitUntil("edited row shown", () -> shown(tab).get(1).title.equals("Market"));
        // Layout runs again so that the holder at position 1 shows the updated row.
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();
        settle();
        assertEquals(3, stored(1).size());
        // The month list drops from three rows to two, Salary and Bus.
        waitUntil("row gone", () -> shown(tab).size() == 2);
    }

    @Test
    public void balanceOfTheAccountIsWrittenBackToTheAccountsList() throws Exception {
        seed();
        open(1, "Wallet");
        AccountNameRepository accounts = new AccountNameRepository(app);
        // An observer keeps accountNames active, so getValue fills in.
        accounts.accountNames.observeForever(list -> { });
        waitUntil("balance stored", () -> {
            List<AmountItem> all = accounts.accountNames.getValue();
            // Opening Wallet's screen writes its all-time balance, 1,500 − 150 = 1,350, into the
            // account row.
            return all != null && all.size() == 2 && balanceOf(all, "Wallet") == 1350.0;
        });
    }

    private static double balanceOf(List<AmountItem> accounts, String name) {
        for (AmountItem a : accounts) if (a.label.equals(name)) return a.amount;
        // NaN never equals 1350.0, so a missing account keeps the wait going.
        return Double.NaN;
    }

    @Test
    public void bannerStaysOffInsideTheTrial() throws Exception {
        Calendar trialEnd = Calendar.getInstance();
        trialEnd.add(Calendar.DAY_OF_MONTH, 30);
        // Stores an app-open counter of 100 and a proExpirationDate 30 days from now before the
        // screen opens.
        app.getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE).edit()
                .putInt("appOpenCounter", 100).putLong("proExpirationDate", trialEnd.getTimeInMillis()).apply();
        addAccount("Wallet");
        EntriesActivity activity = open(1, "Wallet");
        LinearLayout banner = entriesTab(activity).getView().findViewById(R.id.tab1OfEntriesActivityBannerAdLinearLayout);
        // With these values, no child view is added to the banner layout.
        assertEquals(0, banner.getChildCount());
    }
}
