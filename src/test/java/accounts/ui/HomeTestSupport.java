package accounts.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bradalix.accountmanagerplus.R;

import com.bradalix.accountmanagerplus.Database.AccountsDatabase;

import app.data.DataTestSupport;
import app.data.entry.AccountEntry;
import app.data.entry.AmountItem;
import app.data.repository.AccountNameRepository;
import app.viewmodel.AccountViewModel;
import app.viewmodel.EntryViewModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

/** Opens the home screen in a host activity, with accounts and entries written as the app writes them. */
public abstract class HomeTestSupport extends DataTestSupport {
    protected ActivityController<HomeHostActivity> controller;
    protected HomeHostActivity activity;

    @Before
    public void useDollars() {
        app.getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE).edit()
                .putString("currencySymbol", "$").putString("currencyAmountFormatCountry", "US").commit();
    }

    /** Ends the screen before the database closes, so that no late page opens it again. */
    @After
    public void closeHome() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
            drain();
        }
    }

    protected void openHome() throws Exception {
        // The view-model factory keeps the Application of the first test in this JVM; opening the
        // database here first keeps each test on its own database file.
        AccountsDatabase.getInstance(app);
        controller = Robolectric.buildActivity(HomeHostActivity.class).setup();
        activity = controller.get();
        settle();
    }

    /** Waits for background tasks and the LiveData they feed, then lays out the window. */
    protected void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            drain();
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The home tab at this position, shown as the user shows it by choosing the tab. */
    protected Fragment tab(int position) throws Exception {
        activity.home.viewPager.setCurrentItem(position);
        settle();
        return activity.home.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    protected AccountsFragment accountsTab() throws Exception {
        return (AccountsFragment) tab(0);
    }

    protected RecyclerView.ViewHolder row(int position) throws Exception {
        return accountsTab().recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** Adds an account as the add dialog does, one past the highest display order. */
    protected static int addAccount(AccountViewModel accounts, String name) throws Exception {
        AmountItem item = new AmountItem(name, 0.00);
        item.count = offMain(accounts::getMaxDisplayOrder) + 1;
        new AccountNameRepository.InsertAccountNameTask(accounts.repository.accountNameDao, null).execute(item);
        drain();
        List<AmountItem> all = await(accounts.allAccounts, l -> l.stream().anyMatch(a -> a.label.equals(name)));
        return all.stream().filter(a -> a.label.equals(name)).findFirst().get().id;
    }

    /** An entry on the given day of the current month, at noon. */
    protected static void addEntry(EntryViewModel entries, int accountId, int day, double credit, double debit, int categoryId) throws Exception {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, day);
        date.set(Calendar.HOUR_OF_DAY, 12);
        entries.insert(new AccountEntry(accountId, date.getTimeInMillis(), "entry", credit, debit, 0, categoryId, 0));
        drain();
    }
}
