/*
 * Shows one account's entries in a tabbed pager and treats the first page, the entries list, as
 * the hub for toolbar actions. onCreate reads the account id, name and display order from the
 * launching intent's extras, titles the toolbar with the name and hands all three to
 * AccountTabsAdapter, whose pages the TabLayout mirrors as tabs. The sort and search menu items
 * first move the pager to page 0, then look up that page's EntriesFragment by tag and set its
 * fields directly before refreshing it. Back and Up both return to page 0 before leaving the
 * activity.
 */
package com.bradalix.accountmanagerplus.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.bradalix.accountmanagerplus.R;

import app.account.tabs.AccountTabsAdapter;
import app.entries.EntriesFragment;
import app.entries.EntriesGraphFragment;
import app.entries.EntriesStatsFragment;
import app.entries.KeyboardHideListener;
import app.entries.MonthlyStatsFragment;

public class EntriesActivity extends AppCompatActivity implements
        EntriesFragment.OnFragmentInteractionListener,
        EntriesGraphFragment.GraphFragmentListener,
        EntriesStatsFragment.StatsFragmentListener,
        MonthlyStatsFragment.OnFragmentInteractionListener {

    /**
     * Set up in onCreate and used by the back and menu handlers to jump to page 0; it is null
     * until onCreate runs.
     */
    public ViewPager viewPager;

    @Override
    public void onBackPressed() {
        // When we hit the back button in activity; set the viewpager to the first fragment
        // if we are currently on any other fragment
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entries);
        SharedPreferences sp = getSharedPreferences("com.bradalix.accountmanager", MODE_PRIVATE);
        // The launching intent must carry an extras bundle; a missing int key reads as 0 and a
        // missing name as null.
        int accountIdOfTheClickedAccount = getIntent().getExtras().getInt("IdOfTheClickedAccount");
        String accountNameOfTheClickedAccount = getIntent().getExtras().getString("NameOfTheClickedAccount");

        int accDisplayOrderOfTheClickedAccount = getIntent().getExtras().getInt("AccDisplayOrderIdOfTheClickedAccount");

        // Customize the ActionBar
        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar);
        actionBar.setTitle(accountNameOfTheClickedAccount);
        // This must come before the two getSupportActionBar() calls, which act on the toolbar
        // installed here.
        getDelegate().setSupportActionBar(actionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        AccountTabsAdapter adapter = new AccountTabsAdapter(this,
                getSupportFragmentManager(), accountIdOfTheClickedAccount,
                accountNameOfTheClickedAccount,
                accDisplayOrderOfTheClickedAccount);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);

        // Attach the PagerAdapter with the TabLayout and ViewPager.

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per adapter page, and scrollable mode lets the tabs
        // run wider than the screen instead of squeezing them.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // One editor serves every case, and each sort case saves its order under sortingOrder with
        // apply(), which writes asynchronously.
        SharedPreferences.Editor adminMenuSettingPreferenceEditor = getSharedPreferences("com.bradalix.accountmanager", MODE_PRIVATE).edit();
        switch (item.getItemId()) {
            case R.id.chronologicalOrderBtn:
                Toast.makeText(this, "Chronological", Toast.LENGTH_SHORT).show();
                // Here 1 means chronological and 0 reverse chronological; the same value is also
                // set on the fragment below, so the list re-sorts without rereading preferences.
                adminMenuSettingPreferenceEditor.putInt("sortingOrder", 1).apply();

                // when any menu items are pressed, we want to go to the first fragment;
                // because later on we want to refresh the EntriesFragment
                viewPager.setCurrentItem(0);

                // The page-0 fragment is found by the tag the pager adapter registered it under;
                // the cast expects that page to be an EntriesFragment that already exists.
                EntriesFragment currentFragment = (EntriesFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131296708:0");

                currentFragment.sortingOrder = 1;
                currentFragment.refreshEntries();
                return true;

            case R.id.reverseChronologicalOrderBtn:
                Toast.makeText(this, "Reverse Chronological", Toast.LENGTH_SHORT).show();
                adminMenuSettingPreferenceEditor.putInt("sortingOrder", 0).apply();

                // when any menu items are pressed, we want to go to the first fragment;
                // because later on we want to refresh the EntriesFragment
                viewPager.setCurrentItem(0);

                currentFragment = (EntriesFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131296708:0");

                currentFragment.sortingOrder = 0;
                currentFragment.refreshEntries();
                return true;

            case R.id.searchButton:

                // when any menu items are pressed, we want to go to the first fragment;
                viewPager.setCurrentItem(0);

                currentFragment = (EntriesFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131296708:0");

                // hasLoaded works as the search field's open flag: the first press shows and
                // focuses the field and forces the keyboard up, and the next press hides it,
                // clears the text and pattern, and reloads the list.
                if (!currentFragment.hasLoaded) {
                    currentFragment.searchEditText.setVisibility(View.VISIBLE);
                    currentFragment.searchEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) currentFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    // KeyboardHideListener gets the fragment and the same InputMethodManager so it
                    // can act on both when an editor action fires.
                    currentFragment.searchEditText.setOnEditorActionListener(new KeyboardHideListener(currentFragment, imm));
                    currentFragment.hasLoaded = true;
                } else {
                    currentFragment.searchEditText.setVisibility(View.GONE);
                    currentFragment.searchEditText.setText("");
                    currentFragment.searchPattern = "%%";
                    currentFragment.refreshEntries();
                    currentFragment.hasLoaded = false;
                }

                return true;

            default:
                // Items not handled above, such as the home button, go to the default handling.
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.entriesactivitytoolbarmenu, menu);
        return true;
    }





    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through onBackPressed, so the toolbar arrow first returns to page 0 just as the
        // back button does.
        onBackPressed();
        return true;
    }
}
