/*
 * Tests the drawer host that unlock from StartTestSupport returns. unlockWithCurrency also picks
 * the first row of the currency dialog a first open shows, and most tests start from it so no
 * dialog covers the screen. The tests check that first-open seeding happens once, the currency
 * dialog's save rule, joining the form list, the drawer rows and their destinations, back handling
 * on the home pager, and the toolbar's search and reorder actions. Preferences are read through
 * MainActivityTest.prefs.
 */
package com.bradalix.accountmanagerplus.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bradalix.accountmanagerplus.R;
import com.bradalix.accountmanagerplus.SideDrawer.Home.HomeFragment;
import com.google.android.material.navigation.NavigationView;

import app.data.entry.LabelCount;
import app.data.entry.NamedOrder;
import app.data.entry.TextPair;
import app.viewmodel.BudgetViewModel;
import app.viewmodel.ModeViewModel;
import app.viewmodel.SummaryViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The drawer host the lock screen opens: one-time setup, the currency choice, drawer, toolbar and back. */
@RunWith(RobolectricTestRunner.class)
public class AccountsActivityTest extends StartTestSupport {

    /** Unlocks and chooses the first currency in the dialog the first open shows. */
    AccountsActivity unlockWithCurrency() throws Exception {
        AccountsActivity activity = unlock();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.addCurrencyRecyclerView);
        // measure(0, 0) passes unspecified specs; the explicit layout then gives the dialog's list
        // an area so row 0 has a view holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog.findViewById(R.id.saveButtonAddCurrency).performClick();
        return activity;
    }

    @Test
    public void firstOpenSeedsCategoriesModesAndTheProDetailsOnce() throws Exception {
        // Finding 11 categories, 5 modes and a single summary entry after three unlocks shows the
        // first-open seeding did not repeat.
        unlock();
        unlock();
        unlock();
        // Each predicate accepts only a non-null, non-empty list.
        List<LabelCount> categories = await(new BudgetViewModel(app).allCategories, list -> list != null && !list.isEmpty());
        List<NamedOrder> modes = await(new ModeViewModel(app).allModes, list -> list != null && !list.isEmpty());
        assertEquals(11, categories.size());
        assertEquals(5, modes.size());
        assertTrue(modes.stream().anyMatch(mode -> mode.name.equals("Net Banking")));
        assertTrue(categories.stream().anyMatch(category -> category.name.equals("Car")));
        SummaryViewModel summary = new SummaryViewModel(app);
        assertEquals(1, summary.getEntryCount());
        TextPair pro = summary.getEntry();
        // The pro entry's name, passed through d.c.b.c.a.m, must equal the stored expiry as a
        // decimal string, and its value must give "0".
        assertEquals(String.valueOf(MainActivityTest.prefs().getLong("proExpirationDate", 0)), d.c.b.c.a.m(pro.name));
        assertEquals("0", d.c.b.c.a.m(pro.value));
    }

    @Test
    public void currencyDialogSavesOnlyOnceACurrencyIsChosen() throws Exception {
        unlock();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Saving before any row is chosen shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.saveButtonAddCurrency).performClick();
        assertEquals("Please select a currency!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Clearing the latest-dialog record means the null check at the end shows the third unlock
        // opened no dialog, rather than finding an old one.
        ShadowDialog.reset();
        unlockWithCurrency();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, MainActivityTest.prefs().getInt("isCurrencySet", 0));
        assertFalse(MainActivityTest.prefs().getString("currencySymbol", "").isEmpty());
        ShadowDialog.reset();
        unlock();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void formListIsJoinedOnceSignedInWithACurrency() throws Exception {
        unlockWithCurrency();
        // A chosen currency alone does not set the flag; it turns on after a display name and an
        // email are stored and the screen is opened again.
        assertFalse(MainActivityTest.prefs().getBoolean("isUserAddedToGoogleFormList", false));
        MainActivityTest.prefs().edit().putString("userAccountDisplayName", "Ann").putString("userAccountEmail", "ann@example.org").apply();
        unlock();
        assertTrue(MainActivityTest.prefs().getBoolean("isUserAddedToGoogleFormList", false));
    }

    @Test
    public void shareOpensTheChooser() throws Exception {
        AccountsActivity activity = unlockWithCurrency();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer's item handler as a tap would.
        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void drawerListsTheEightWorkingRowsAndEachOpensItsScreen() throws Exception {
        AccountsActivity activity = unlockWithCurrency();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        assertEquals(R.id.nav_home, nav.getCurrentDestination().getId());
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        List<Integer> rows = new ArrayList<>();
        // Items inside a submenu are added in menu order in place of their parent, so the expected
        // eight ids cover both top-level and grouped rows.
        for (int i = 0; i < drawer.getMenu().size(); i++) {
            MenuItem row = drawer.getMenu().getItem(i);
            if (!row.hasSubMenu()) rows.add(row.getItemId());
            else for (int j = 0; j < row.getSubMenu().size(); j++) rows.add(row.getSubMenu().getItem(j).getItemId());
        }
        assertEquals(List.of(R.id.nav_home, R.id.nav_premium, R.id.nav_settings, R.id.nav_exportpdf, R.id.nav_googlebackuprestore,
                R.id.nav_backuprestore, R.id.nav_share, R.id.nav_privacypolicy), rows);
        // Share opens the chooser (shareOpensTheChooser); every other row opens its screen.
        for (int id : new int[]{R.id.nav_premium, R.id.nav_settings, R.id.nav_exportpdf, R.id.nav_googlebackuprestore,
                R.id.nav_backuprestore, R.id.nav_privacypolicy, R.id.nav_home}) {
            // Home comes last in the loop, so it also checks a return to the start destination;
            // drain is called before each destination is read.
            drawer.getMenu().performIdentifierAction(id, 0);
            drain();
            assertEquals(id, nav.getCurrentDestination().getId());
        }
    }

    @Test
    public void backReturnsToTheFirstTabBeforeLeaving() throws Exception {
        AccountsActivity activity = unlockWithCurrency();
        // The home fragment is taken as the first child fragment of the activity's first fragment;
        // the cast fails if that nesting changes.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        home.viewPager.setCurrentItem(2);
        // From tab 2 the first back press returns the pager to tab 0 and keeps the activity; only
        // the second press, from tab 0, finishes it.
        activity.onBackPressed();
        assertEquals(0, home.viewPager.getCurrentItem());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarOpensSearchAndTurnsOnReorderingOnTheAccountsTab() throws Exception {
        AccountsActivity activity = unlockWithCurrency();
        shadowOf(activity).clickMenuItem(R.id.searchButton);
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        home.viewPager.setCurrentItem(3);
        drain();
        // Reordering is asked for from tab 3: it must move the pager to tab 0, set the preference
        // and show the reorder card on that tab.
        shadowOf(activity).clickMenuItem(R.id.changeOrder);
        assertEquals(0, home.viewPager.getCurrentItem());
        assertTrue(MainActivityTest.prefs().getBoolean("activateChangeOrderOfAccounts", false));
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id, a colon and
        // the position, here 0.
        Fragment accounts = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        assertEquals(View.VISIBLE, accounts.getView().findViewById(R.id.changeOrderOfAccountsCardView).getVisibility());
    }
}
