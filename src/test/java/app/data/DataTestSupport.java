package app.data;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bradalix.accountmanagerplus.Database.AccountsDatabase;

import org.junit.After;
import org.junit.function.ThrowingRunnable;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

/** Waits for the app's background tasks and LiveData, and closes the shared database after each test. */
public abstract class DataTestSupport {
    protected final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        if (AccountsDatabase.instance != null) {
            AccountsDatabase.instance.close();
            AccountsDatabase.instance = null;
        }
    }

    /** The repositories' tasks run one at a time on AsyncTask's serial executor: waits for those started so far. */
    protected static void drain() throws Exception {
        FutureTask<Void> last = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(10, SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a blocking read on a worker thread, as Room refuses the main thread. */
    protected static <T> T offMain(Callable<T> read) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(read).get(10, SECONDS);
        } finally {
            worker.shutdown();
        }
    }

    /** Observes live until it holds a value that done accepts, and returns that value. */
    protected static <T> T await(LiveData<T> live, Predicate<T> done) throws Exception {
        Object[] last = {null};
        boolean[] matched = {false};
        Observer<T> observer = value -> {
            if (matched[0]) return;
            last[0] = value;
            matched[0] = done.test(value);
        };
        live.observeForever(observer);
        try {
            for (int i = 0; i < 1000 && !matched[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!matched[0]) Thread.sleep(10);
            }
        } finally {
            live.removeObserver(observer);
        }
        if (!matched[0]) fail("LiveData never matched; last value: " + last[0]);
        @SuppressWarnings("unchecked") T value = (T) last[0];
        return value;
    }

    /** Runs test where it is now five past midnight, in a zone whose clocks go forward at 2:00 on 31 March, which so lasts 23 hours; the default zone is restored after. */
    public static void justAfterMidnightWithClocksForwardOn31March(ThrowingRunnable test) throws Throwable {
        long now = System.currentTimeMillis(), hour = 60 * 60 * 1000;
        long raw = Math.floorMod(5 * 60 * 1000 - now, 24 * hour);
        SimpleTimeZone shortMarch = new SimpleTimeZone((int) (raw > 12 * hour ? raw - 24 * hour : raw), "ClocksForwardOn31March",
                Calendar.MARCH, 31, 0, (int) (2 * hour), Calendar.OCTOBER, 31, 0, (int) (3 * hour));
        if (shortMarch.inDaylightTime(new Date(now))) {
            shortMarch.setRawOffset(shortMarch.getRawOffset() - (int) hour);
        }
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(shortMarch);
        try {
            test.run();
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
