/*
 * Helpers for the tab tests: they insert accounts, categories, modes and entries through the app's
 * own repository insert tasks, build midnight timestamps relative to today, and wait for
 * asynchronous work to finish. Each insert calls drain before it returns, so ids are handed out in
 * call order and the rows exist before open starts the screen. After that, settle or waitUntil is
 * needed whenever the UI changes, because results arrive later.
 */
package app.entries;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bradalix.accountmanagerplus.Activities.EntriesActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import app.data.DataTestSupport;
import app.data.entry.AccountEntry;
import app.data.entry.AmountItem;
import app.data.entry.LabelCount;
import app.data.entry.NamedOrder;
import app.data.repository.AccountEntryRepository;
import app.data.repository.AccountNameRepository;
import app.data.repository.EntryCategoryRepository;
import app.data.repository.EntryModeRepository;

/** Seeds one account as the app stores it, opens its screen as the accounts list does, and waits for the app's background work. */
public abstract class EntriesTestSupport extends DataTestSupport {
    /** Starts the account's screen with the extras AccountClickListener sends. */
    protected EntriesActivity open(int accountId, String name) throws Exception {
        Intent intent = new Intent(app, EntriesActivity.class);
        intent.putExtra("NameOfTheClickedAccount", name);
        intent.putExtra("IdOfTheClickedAccount", accountId);
        // The display-order extra is always 1; the tests do not depend on the order of accounts.
        intent.putExtra("AccDisplayOrderIdOfTheClickedAccount", 1);
        // setup() runs create, start and resume, and settle then lets the first queries fill the
        // tabs.
        EntriesActivity activity = Robolectric.buildActivity(EntriesActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    protected static void addAccount(String name) throws Exception {
        AmountItem account = new AmountItem(name, 0);
        // The count is set to 1 before the insert; the insert task takes the object as it is.
        account.count = 1;
        new AccountNameRepository.InsertAccountNameTask(new AccountNameRepository(RuntimeEnvironment.getApplication()).dao).execute(account);
        drain();
    }

    protected static void addCategory(String name) throws Exception {
        new EntryCategoryRepository.InsertEntryCategoryTask(new EntryCategoryRepository(RuntimeEnvironment.getApplication()).dao).execute(new LabelCount(name, 0));
        drain();
    }

    protected static void addMode(String name) throws Exception {
        new EntryModeRepository.InsertEntryModeTask(new EntryModeRepository(RuntimeEnvironment.getApplication()).dao).execute(new NamedOrder(name, 0));
        drain();
    }

    protected static void addEntry(int accountId, long date, String desc, double credit, double debit, int categoryId, int modeId) throws Exception {
        new AccountEntryRepository.InsertEntryTask(new AccountEntryRepository(RuntimeEnvironment.getApplication()).dao)
                .execute(new AccountEntry(accountId, date, desc, credit, debit, 0, categoryId, modeId));
        drain();
    }

    /** Midnight of a day of the current month, monthsBack months and yearsBack years earlier. */
    protected static long day(int yearsBack, int monthsBack, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The day is set to 1 before the year and month shifts, so the shifts do not depend on
        // today's date, and the requested day is applied only after them.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.YEAR, -yearsBack);
        c.add(Calendar.MONTH, -monthsBack);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return c.getTimeInMillis();
    }

    /** Lets queued tasks, Room's LiveData refreshes and layout passes run. */
    protected static void settle() throws Exception {
        // Fifteen rounds of drain with a 15 ms pause, at least 225 ms in all, give background
        // threads time to post results; idling the main looper afterwards runs what they posted.
        for (int i = 0; i < 15; i++) {
            drain();
            Thread.sleep(15);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitUntil(String what, BooleanSupplier done) throws Exception {
        // Polls up to 400 times, about four seconds, and returns as soon as the condition holds;
        // otherwise the test fails and names what was awaited.
        for (int i = 0; i < 400; i++) {
            drain();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("Never happened: " + what);
    }
}
