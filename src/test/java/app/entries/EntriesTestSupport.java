package app.entries;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.bradalix.accountmanagerplus.Activities.EntriesActivity;
import com.bradalix.accountmanagerplus.Database.AccountsDatabase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import app.data.entry.AccountEntry;
import app.data.entry.AmountItem;
import app.data.entry.LabelCount;
import app.data.entry.NamedOrder;
import app.data.repository.AccountEntryRepository;
import app.data.repository.AccountNameRepository;
import app.data.repository.EntryCategoryRepository;
import app.data.repository.EntryModeRepository;

/** Seeds one account as the app stores it, opens its screen as the accounts list does, and waits for the app's background work. */
public abstract class EntriesTestSupport {
    protected final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        if (AccountsDatabase.instance != null) {
            AccountsDatabase.instance.close();
            AccountsDatabase.instance = null;
        }
    }

    /** Starts the account's screen with the extras AccountClickListener sends. */
    protected EntriesActivity open(int accountId, String name) throws Exception {
        Intent intent = new Intent(app, EntriesActivity.class);
        intent.putExtra("NameOfTheClickedAccount", name);
        intent.putExtra("IdOfTheClickedAccount", accountId);
        intent.putExtra("AccDisplayOrderIdOfTheClickedAccount", 1);
        EntriesActivity activity = Robolectric.buildActivity(EntriesActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    protected static void addAccount(String name) throws Exception {
        AmountItem account = new AmountItem(name, 0);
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
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.YEAR, -yearsBack);
        c.add(Calendar.MONTH, -monthsBack);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return c.getTimeInMillis();
    }

    /** Waits for the tasks started so far on AsyncTask's serial executor, then runs the main looper. */
    protected static void drain() throws Exception {
        FutureTask<Void> last = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(10, SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets queued tasks, Room's LiveData refreshes and layout passes run. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            drain();
            Thread.sleep(15);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitUntil(String what, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400; i++) {
            drain();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("Never happened: " + what);
    }

    /** Runs a blocking read off the main thread, as Room refuses the main thread. */
    protected static <T> T offMain(Callable<T> read) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(read).get(10, SECONDS);
        } finally {
            worker.shutdown();
        }
    }
}
