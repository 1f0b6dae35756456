package app.account.tabs;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bradalix.accountmanagerplus.R;

import app.entries.AnnualReportFragment;
import app.entries.EntriesCalendarFragment;
import app.entries.EntriesFragment;
import app.entries.EntriesGraphFragment;
import app.entries.EntriesStatsFragment;
import app.entries.MonthlyStatsFragment;

/**
 * Supplies the entry fragment and the title of each tab of an account.
 */
public class AccountTabsAdapter extends FragmentPagerAdapter {

  /**
   * Order here is the tab order. Index i titles the fragment built for position i in getItem, so
   * tab_text_6 labels the monthly stats tab at position 1. If you reorder tabs, change this array
   * and the switch together.
   */
  public static final int[] tabTitleIds = new int[]{
      R.string.tab_text_1_of_entries, R.string.tab_text_6_of_entries, R.string.tab_text_2_of_entries,
      R.string.tab_text_3_of_entries, R.string.tab_text_4_of_entries, R.string.tab_text_5_of_entries
  };
  public final Context context;
  /**
   * These fields are read each time getItem builds a fragment, so changing them affects only fragments
   * created afterwards.
   */
  public int accountId;
  public String accountName;
  public int displayOrder;

  public AccountTabsAdapter(FragmentActivity context, FragmentManager fm, int accountId, String accountName,
                            int displayOrder) {
    super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.context = context;
    this.accountId = accountId;
    this.accountName = accountName;
    this.displayOrder = displayOrder;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Throws ArrayIndexOutOfBoundsException for a position outside 0 to 5.
    return context.getResources().getString(tabTitleIds[position]);
  }

  @Override
  public Fragment getItem(int position) {
    // Stays null for any position that has no case below.
    Fragment fragment = null;

    switch (position) {
      case 0: {
        fragment = new EntriesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("AccId", accountId);
        bundle.putString("AccName", accountName);
        // Only the entries tab receives the display order.
        bundle.putInt("AccDisplayOrderIdOfTheClickedAccount", displayOrder);
        fragment.setArguments(bundle);
        break;
      }
      case 1: {
        fragment = new MonthlyStatsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("AccId", accountId);
        bundle.putString("AccName", accountName);
        fragment.setArguments(bundle);
        break;
      }
      case 2: {
        fragment = new EntriesCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("AccId", accountId);
        bundle.putString("AccName", accountName);
        fragment.setArguments(bundle);
        break;
      }
      case 3: {
        fragment = new EntriesGraphFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("AccId", accountId);
        bundle.putString("AccName", accountName);
        fragment.setArguments(bundle);
        break;
      }
      case 4: {
        fragment = new EntriesStatsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("AccId", accountId);
        bundle.putString("AccName", accountName);
        fragment.setArguments(bundle);
        break;
      }
      case 5: {
        fragment = new AnnualReportFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("AccId", accountId);
        bundle.putString("AccName", accountName);
        fragment.setArguments(bundle);
        break;
      }
    }

    return fragment;
  }

  @Override
  public int getCount() {
    // The tab count follows the title array, so each extra title needs a matching case in getItem.
    return tabTitleIds.length;
  }
}
