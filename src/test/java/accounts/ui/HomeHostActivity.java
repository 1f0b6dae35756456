/*
 * Hosts HomeFragment in place of the drawer activity, so each tab's listener interface is met by
 * the host.
 */
package accounts.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.bradalix.accountmanagerplus.R;
import com.bradalix.accountmanagerplus.SideDrawer.Home.HomeFragment;

/** Hosts HomeFragment as the drawer screen does, implementing the listeners its tabs require. */
public class HomeHostActivity extends FragmentActivity implements
        AccountsFragment.FragmentInteractionListener,
        CalendarFragment.FragmentInteractionListener,
        ChartFragment.OnFragmentInteractionListener,
        StatsFragment.OnFragmentInteractionListener,
        PieChartFragment.OnFragmentInteractionListener {

    /**
     * Kept so tests reach the pager through home.viewPager.
     */
    public HomeFragment home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app theme is applied before super.onCreate, ahead of any inflation; commitNow
        // attaches HomeFragment before onCreate returns.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        home = new HomeFragment();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
    }
}
