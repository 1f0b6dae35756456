package com.bradalix.accountmanagerplus.SideDrawer;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bradalix.accountmanagerplus.Activities.AccountsActivity;
import com.bradalix.accountmanagerplus.Database.AccountsDatabase;
import com.bradalix.accountmanagerplus.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.FutureTask;

/** Opens a side-drawer screen from the drawer of the accounts host, with storage permission granted and a fresh database. */
public abstract class HostedFragmentTest {
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    protected final Application app = RuntimeEnvironment.getApplication();
    protected SharedPreferences prefs;
    protected AccountsActivity activity;

    @Before
    public void grantStorage() throws Exception {
        // The view-model factory keeps the first test's Application, and so its data folder, in a static field.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        prefs = app.getSharedPreferences("com.bradalix.accountmanager", 0);
    }

    @After
    public void closeDatabase() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        reopenDatabase();
    }

    /** Runs the code's branch for an older Android release. */
    protected static void runAsSdk(int sdk) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** Closes the shared database as leaving the app does; the next use opens the file again. */
    protected static void reopenDatabase() {
        if (AccountsDatabase.instance != null) {
            AccountsDatabase.instance.close();
            AccountsDatabase.instance = null;
        }
    }

    protected void sql(String statement, Object... args) {
        AccountsDatabase.getInstance(app).getOpenHelper().getWritableDatabase().execSQL(statement, args);
    }

    /** Opens the drawer host (the currency already chosen) and picks the destination from the drawer. */
    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F open(int destination) throws Exception {
        prefs.edit().putInt("isCurrencySet", 1).commit();
        activity = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        drain();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(destination, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (F) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Waits for the background tasks started so far and runs what they posted to the main thread. */
    protected static void drain() throws Exception {
        FutureTask<Void> last = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(10, SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
