/*
 * Drives the home screen's accounts tab through its host activity and checks both what is drawn
 * and what is stored. Accounts and entries are written with the HomeTestSupport helpers, and
 * openHome and settle let the tab's LiveData deliver them. Rows are then read through row, which
 * makes the accounts tab current each time, and row indices follow display order. Stored lists are
 * read through accounts after the same settle, so screen and storage are compared at one point.
 */
package accounts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradalix.accountmanagerplus.Activities.EntriesActivity;
import com.bradalix.accountmanagerplus.R;

import app.data.entry.AmountItem;
import app.viewmodel.AccountViewModel;
import app.viewmodel.EntryViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The accounts tab of the home screen (jobs J20 to J26). */
@RunWith(RobolectricTestRunner.class)
public class HomeAccountsTest extends HomeTestSupport {

    /**
     * Reads the text of a TextView under any root, including a dialog's decor view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the stored accounts from allAccounts, with a predicate that accepts any list, so an
     * empty list counts too.
     */
    private List<AmountItem> accounts() throws Exception {
        return await(new AccountViewModel(app).allAccounts, l -> true);
    }

    @Test
    public void homeShowsSixTabsWithTheAccountsTabUnderThePagerTag() throws Exception {
        // Each tab(i) call selects the tab before fetching it, so every fragment gets created; the
        // expected order matches HomeTabsAdapter's tabTitleIds and getItem, where position 5 falls
        // to the default branch.
        openHome();
        String[] titles = {"Accounts", "Categories", "Calendar", "Chart", "Stats", "Annual Report"};
        Class<?>[] kinds = {AccountsFragment.class, PieChartFragment.class, CalendarFragment.class,
                ChartFragment.class, StatsFragment.class, AnnualReportFragment.class};
        assertEquals(6, activity.home.viewPager.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(titles[i], activity.home.viewPager.getAdapter().getPageTitle(i).toString());
            assertEquals(kinds[i], tab(i).getClass());
        }
    }

    @Test
    public void listShowsAccountsInDisplayOrderWithTheirTotal() throws Exception {
        openHome();
        AccountsFragment tab = accountsTab();
        // Before any account exists, the tutorial hint shows and the total is zero.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.plusIconTutorialTextView).getVisibility());
        assertEquals("TOTAL : $ 0.00", tab.totalView.getText().toString());

        AccountViewModel accounts = new AccountViewModel(app);
        addAccount(accounts, "Cash");
        addAccount(accounts, "Bank");
        List<AmountItem> list = accounts();
        // Balances are set on the loaded items and written through updateAccountName; the balance
        // assertions below rely on that call storing the amount as well.
        list.get(0).amount = 1234.5;
        list.get(1).amount = -34.5;
        accounts.updateAccountName(list.get(0));
        accounts.updateAccountName(list.get(1));
        settle();

        // 1234.5 + (-34.5) = 1200, printed with the US grouping separator that useDollars selects.
        assertEquals("TOTAL : $ 1,200.00", tab.totalView.getText().toString());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.plusIconTutorialTextView).getVisibility());
        assertEquals("Cash", text(row(0).itemView, R.id.accountNameTextView));
        assertEquals("$ 1,234.50", text(row(0).itemView, R.id.accountBalanceTextView));
        assertEquals("Bank", text(row(1).itemView, R.id.accountNameTextView));
        // A negative balance keeps its minus sign after the currency symbol.
        assertEquals("$ -34.50", text(row(1).itemView, R.id.accountBalanceTextView));
    }

    @Test
    public void fabAddsAnAccountAfterTheLastAndRefusesAnEmptyName() throws Exception {
        openHome();
        addAccount(new AccountViewModel(app), "Cash");
        accountsTab().getView().findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.accountNameEditText)).setText("   ");
        dialog.findViewById(R.id.saveButton).performClick();
        settle();
        assertEquals("Account Name is Empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(1, accounts().size());

        ((EditText) dialog.findViewById(R.id.accountNameEditText)).setText("Bank");
        dialog.findViewById(R.id.saveButton).performClick();
        settle();
        assertFalse(dialog.isShowing());
        List<AmountItem> list = accounts();
        assertEquals("Bank", list.get(1).label);
        // Bank's display order 2 is one past Cash's, so the dialog appends after the last account.
        assertEquals(2, list.get(1).count);
        assertEquals("Bank", text(row(1).itemView, R.id.accountNameTextView));
    }

    @Test
    public void reorderByDraggingIsSavedAsTheNewDisplayOrder() throws Exception {
        AccountViewModel accounts = new AccountViewModel(app);
        addAccount(accounts, "Cash");
        addAccount(accounts, "Bank");
        addAccount(accounts, "Card");
        openHome();
        AccountsFragment tab = accountsTab();
        // Change-order mode is entered by calling enableChangeOrder, and its card must be visible
        // before any drag.
        tab.enableChangeOrder();
        settle();
        assertEquals(View.VISIBLE, tab.changeOrderCard.getVisibility());
        RecyclerView list = tab.recyclerView;
        // onMove is called as a drag would call it: Cash moves from 0 to 1, giving Bank, Cash,
        // Card, then from 1 to 2, giving Bank, Card, Cash.
        tab.dragCallback.onMove(list, row(0), row(1));
        tab.dragCallback.onMove(list, row(1), row(2));
        tab.getView().findViewById(R.id.saveButtonForChangeOrderOfAccounts).performClick();
        settle();

        assertEquals(View.GONE, tab.changeOrderCard.getVisibility());
        List<AmountItem> saved = accounts();
        assertEquals("Bank", saved.get(0).label);
        assertEquals("Card", saved.get(1).label);
        assertEquals("Cash", saved.get(2).label);
        // The moved account's stored display order is expected to equal its new list index, 2.
        assertEquals(2, saved.get(2).count);
        assertEquals("Cash", text(row(2).itemView, R.id.accountNameTextView));
    }

    @Test
    public void tappingAnAccountOpensItsEntries() throws Exception {
        AccountViewModel accounts = new AccountViewModel(app);
        addAccount(accounts, "Cash");
        int bankId = addAccount(accounts, "Bank");
        openHome();
        // Bank is the second row; its click must pass name, id and display order 2 as extras, and
        // the -1 defaults make a missing extra fail.
        row(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntriesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Bank", started.getStringExtra("NameOfTheClickedAccount"));
        assertEquals(bankId, started.getIntExtra("IdOfTheClickedAccount", -1));
        assertEquals(2, started.getIntExtra("AccDisplayOrderIdOfTheClickedAccount", -1));
    }

    @Test
    public void longPressEditRenamesTheAccountKeepingItsOrderAndBalance() throws Exception {
        AccountViewModel accounts = new AccountViewModel(app);
        addAccount(accounts, "Cash");
        addAccount(accounts, "Bank");
        AmountItem bank = accounts().get(1);
        bank.amount = 80;
        accounts.updateAccountName(bank);
        openHome();
        // A long press opens an options dialog that echoes the name and balance; its Edit button
        // opens a second dialog prefilled with the current name.
        row(1).itemView.performLongClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertEquals("Bank", text(options.getWindow().getDecorView(), R.id.accountNameTextView));
        assertEquals("$ 80.00", text(options.getWindow().getDecorView(), R.id.accountBalanceTextView));
        options.findViewById(R.id.editButton).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Bank", ((EditText) edit.findViewById(R.id.accountNameEditText)).getText().toString());
        ((EditText) edit.findViewById(R.id.accountNameEditText)).setText("Savings");
        edit.findViewById(R.id.saveButton).performClick();
        settle();

        List<AmountItem> list = accounts();
        assertEquals(2, list.size());
        assertEquals("Savings", list.get(1).label);
        // The rename keeps the row's id, display order and balance; only the label changes.
        assertEquals(bank.id, list.get(1).id);
        assertEquals(2, list.get(1).count);
        assertEquals(80.0, list.get(1).amount, 0.0);
    }

    @Test
    public void longPressDeleteRemovesTheAccountWithItsEntriesOnly() throws Exception {
        AccountViewModel accounts = new AccountViewModel(app);
        EntryViewModel entries = new EntryViewModel(app);
        int cashId = addAccount(accounts, "Cash");
        int bankId = addAccount(accounts, "Bank");
        // Cash gets one credit entry and Bank two (a credit on day 3, a debit on day 10), so the
        // delete can be seen to touch only Bank's entries.
        addEntry(entries, cashId, 3, 100, 0, 0);
        addEntry(entries, bankId, 3, 50, 0, 0);
        addEntry(entries, bankId, 10, 0, 20, 0);
        openHome();
        row(1).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();
        settle();

        List<AmountItem> list = accounts();
        assertEquals(1, list.size());
        assertEquals("Cash", list.get(0).label);
        assertEquals(0, offMain(() -> entries.getEntriesByAccount(bankId)).size());
        assertEquals(1, offMain(() -> entries.getEntriesByAccount(cashId)).size());
        // With one account left, there is no holder at position 1.
        assertNull(row(1));
    }
}
