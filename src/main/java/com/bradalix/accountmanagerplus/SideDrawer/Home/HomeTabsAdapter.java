package com.bradalix.accountmanagerplus.SideDrawer.Home;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bradalix.accountmanagerplus.R;

import accounts.ui.AccountsFragment;
import accounts.ui.AnnualReportFragment;
import accounts.ui.CalendarFragment;
import accounts.ui.ChartFragment;
import accounts.ui.PieChartFragment;
import accounts.ui.StatsFragment;

/**
 * Supplies the fragment and the title of each home tab. The tabs cover all accounts and come in
 * the same order as the tabs of one account (app.account.tabs.AccountTabsAdapter).
 */
public class HomeTabsAdapter extends FragmentPagerAdapter {

  /**
   * Order here is the tab order; index i titles the fragment built for position i in getItem.
   */
  public static final int[] tabTitleIds = new int[]{
      R.string.home_tab_text_1, R.string.home_tab_text_6, R.string.home_tab_text_2,
      R.string.home_tab_text_3, R.string.home_tab_text_4, R.string.home_tab_text_5
  };
  public final Context context;

  public HomeTabsAdapter(FragmentActivity context, FragmentManager fm) {
    super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.context = context;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return context.getResources().getString(tabTitleIds[position]);
  }

  @Override
  public Fragment getItem(int position) {
    switch (position) {
      case 0:
        return new AccountsFragment();
      case 1:
        return new PieChartFragment();
      case 2:
        return new CalendarFragment();
      case 3:
        return new ChartFragment();
      case 4:
        return new StatsFragment();
      default:
        return new AnnualReportFragment();
    }
  }

  @Override
  public int getCount() {
    return tabTitleIds.length;
  }
}
