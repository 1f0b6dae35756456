/*
 * Checks the account list against the app's database through the account and entry view models.
 * Accounts are added one past the current highest display order, written back with a new order and
 * balance, renamed, and deleted after their entries. Each write is queued through a repository
 * task or a view-model call, and drain waits for that queue before await or offMain reads the
 * result back.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.data.entry.AccountEntry;
import app.data.entry.AmountItem;
import app.data.repository.AccountEntryRepository;
import app.data.repository.AccountNameRepository;
import app.viewmodel.AccountViewModel;
import app.viewmodel.EntryViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountDataTest extends DataTestSupport {

    /** Adds an account as the accounts screen does: one past the highest display order. */
    private static void addAccount(AccountViewModel accounts, String name) throws Exception {
        AmountItem item = new AmountItem(name, 0.00);
        // getMaxDisplayOrder blocks, so it runs off the main thread. The first call gives 0 + 1 =
        // 1 for Cash and the second 1 + 1 = 2 for Bank, which the assertions below expect.
        item.count = offMain(accounts::getMaxDisplayOrder) + 1;
        // The task only queues the insert, so the row is not readable until drain returns.
        new AccountNameRepository.InsertAccountNameTask(accounts.repository.accountNameDao, null).execute(item);
        drain();
    }

    @Test
    public void accountsAreAddedOrderedTotalledRenamedAndDeletedWithTheirEntries() throws Exception {
        AccountViewModel accounts = new AccountViewModel(app);
        EntryViewModel entries = new EntryViewModel(app);
        addAccount(accounts, "Cash");
        addAccount(accounts, "Bank");
        List<AmountItem> list = await(accounts.allAccounts, l -> l.size() == 2);
        assertEquals("Cash", list.get(0).label);
        assertEquals(1, list.get(0).count);
        assertEquals(2, list.get(1).count);

        // Reordering and the balance sync write each account back through updateAccountName.
        AmountItem cash = list.get(0);
        AmountItem bank = list.get(1);
        // Swapping the orders puts Bank at 0 and Cash at 1, so Bank should lead the next listing.
        bank.count = 0;
        bank.amount = 250;
        cash.count = 1;
        cash.amount = 50;
        accounts.updateAccountName(bank);
        accounts.updateAccountName(cash);
        drain();
        list = await(accounts.accountNames, l -> l.size() == 2 && l.get(0).label.equals("Bank"));
        assertEquals("Cash", list.get(1).label);
        // The total adds the balances, 250 + 50 = 300. The predicate also waits past a null or
        // stale first value.
        assertEquals(300.0, await(accounts.total, t -> t != null && t == 300.0), 0.0);

        // Renaming keeps id, balance and order.
        AmountItem renamed = new AmountItem("Wallet", cash.amount);
        renamed.id = cash.id;
        renamed.count = cash.count;
        accounts.updateAccountName(renamed);
        drain();
        assertEquals("Wallet", offMain(() -> accounts.getAccountName(cash.id)));
        // Wallet stays second, behind Bank with order 0.
        assertEquals(2, await(accounts.allAccounts, l -> l.get(1).label.equals("Wallet")).size());

        // Deleting an account removes its entries first, and leaves the other account's.
        entries.insert(new AccountEntry(cash.id, 1000L, "Lunch", 0, 20, 0, 0, 0));
        entries.insert(new AccountEntry(bank.id, 1000L, "Rent", 0, 90, 0, 0, 0));
        drain();
        // Both tasks go on the same serial queue, so the entries are removed before the account
        // row.
        new AccountEntryRepository.DeleteByAccountIdTask(accounts.entryRepository.entryDao, null).execute(cash.id);
        new AccountNameRepository.DeleteAccountNameTask(accounts.accountNameRepository.accountNameDao, null).execute(cash);
        drain();
        list = await(accounts.allAccounts, l -> l.size() == 1);
        assertEquals("Bank", list.get(0).label);
        assertTrue(offMain(() -> entries.getEntriesByAccount(cash.id)).isEmpty());
        assertEquals(1, offMain(() -> entries.getEntriesByAccount(bank.id)).size());
    }
}
