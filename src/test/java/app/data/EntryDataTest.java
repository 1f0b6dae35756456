/*
 * Tests entries through EntryViewModel. It adds, edits and deletes one entry, then checks credit,
 * debit and balance sums for each account and across accounts, over all time and over date ranges.
 * Writes run on the background queue, so each batch is followed by drain. Blocking sums are read
 * with offMain and LiveData sums with await.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.data.entry.AccountEntry;
import app.data.repository.AccountEntryRepository;
import app.viewmodel.EntryViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntryDataTest extends DataTestSupport {

    @Test
    public void entryIsAddedEditedAndDeleted() throws Exception {
        EntryViewModel entries = new EntryViewModel(app);
        // The entries screen adds through the repository's task.
        new AccountEntryRepository.InsertEntryTask(entries.repository.dao, null)
                .execute(new AccountEntry(1, 1000L, "Salary", 500, 0, 0, 0, 0));
        drain();
        // The read runs after drain, so the queued insert has landed.
        AccountEntry saved = offMain(() -> entries.getEntriesByAccount(1)).get(0);

        // Editing keeps the entry's id and changes its values.
        AccountEntry edited = new AccountEntry(1, 2000L, "Bonus", 700, 0, 0, 0, 0);
        // The form builds a new entry, so the saved id is copied in for the update to replace that
        // row; the single row checked below confirms it.
        edited.entryId = saved.entryId;
        entries.update(edited);
        drain();
        List<AccountEntry> list = offMain(() -> entries.getEntriesByAccount(1));
        assertEquals(1, list.size());
        assertEquals("Bonus", list.get(0).description);
        assertEquals(700, list.get(0).credit, 0.0);
        // date is a boxed Long, hence the comparison with Long.valueOf.
        assertEquals(Long.valueOf(2000L), list.get(0).date);

        entries.delete(list.get(0));
        drain();
        assertTrue(offMain(() -> entries.getEntriesByAccount(1)).isEmpty());
    }

    @Test
    public void balanceCreditAndDebitOverAllTimeAndRangesPerAccountAndAcrossAccounts() throws Exception {
        EntryViewModel entries = new EntryViewModel(app);
        // Account 1 gets credits of 500 and 50 and a debit of 120. Account 2's debit of 30 falls
        // at 1500, between account 1's first two dates.
        entries.insert(new AccountEntry(1, 1000L, "Salary", 500, 0, 0, 0, 0));
        entries.insert(new AccountEntry(1, 2000L, "Food", 0, 120, 0, 0, 0));
        entries.insert(new AccountEntry(1, 5000L, "Refund", 50, 0, 0, 0, 0));
        entries.insert(new AccountEntry(2, 1500L, "Bus", 0, 30, 0, 0, 0));
        drain();

        // The balance is credits minus debits: 500 + 50 − 120 = 430.
        assertEquals(430.0, offMain(() -> entries.getBalance(1)), 0.0);
        assertEquals(550.0, offMain(() -> entries.getTotalCredit(1)), 0.0);
        assertEquals(120.0, offMain(() -> entries.getTotalDebit(1)), 0.0);
        // An account with no entries gives null rather than 0, so callers must check before
        // unboxing.
        assertNull(offMain(() -> entries.getBalance(3)));
        // Ranges include both ends.
        assertEquals(380.0, offMain(() -> entries.getBalanceInRange(1, 1000, 2000)), 0.0);
        assertEquals(500.0, offMain(() -> entries.getCreditInRange(1, 1000, 2000)), 0.0);
        assertEquals(120.0, offMain(() -> entries.getDebitInRange(1, 1000, 2000)), 0.0);
        // Across accounts, Bus at 1500 is also inside the range, so the debits are 120 + 30 = 150.
        assertEquals(500.0, offMain(() -> entries.getTotalCreditInRange(1000, 2000)), 0.0);
        assertEquals(150.0, offMain(() -> entries.getTotalDebitInRange(1000, 2000)), 0.0);
        assertEquals(2, offMain(() -> entries.getEntriesInRange(1, 1000, 2000)).size());
        // Salary, Bus and Food from both accounts fall in the range.
        assertEquals(3, offMain(() -> entries.getEntriesBetweenDates(1000, 2000)).size());

        // The screens observe the same sums, filtered by a description pattern.
        assertEquals(430.0, await(entries.observeBalance(1, "%"), v -> v != null), 0.0);
        assertEquals(550.0, await(entries.observeTotalCredit(1, "%"), v -> v != null), 0.0);
        assertEquals(120.0, await(entries.observeTotalDebit(1, "%"), v -> v != null), 0.0);
        assertEquals(380.0, await(entries.observeBalanceInRange(1, 1000, 2000, "%"), v -> v != null), 0.0);
        assertEquals(500.0, await(entries.observeCreditInRange(1, 1000, 2000, "%"), v -> v != null), 0.0);
        // Fo% matches only Food, whose 120 is account 1's whole debit in the range.
        assertEquals(120.0, await(entries.observeDebitInRange(1, 1000, 2000, "Fo%"), v -> v != null), 0.0);
        // Across accounts over the range: 500 − 150 = 350.
        assertEquals(350.0, await(entries.getTotalBalanceGivenRange(1000, 2000, "%"), v -> v != null), 0.0);
        assertEquals(500.0, await(entries.getTotalCreditGivenRange(1000, 2000, "%"), v -> v != null), 0.0);
        assertEquals(150.0, await(entries.getTotalDebitGivenRange(1000, 2000, "%"), v -> v != null), 0.0);
    }
}
