/*
 * Hosts the app's main drawer-navigated screen and runs first-launch setup from onCreate. onCreate
 * wires the toolbar, drawer and NavController. It then uses flags in one shared-preferences file
 * to do one-time work: seeding default LabelCount and NamedOrder rows, storing a TextPair built
 * from two stored values, asking for a currency, and submitting a form request with profile
 * details once a network is up. Back presses and the change-order menu action both find
 * HomeFragment as the first child of the first hosted fragment and move its ViewPager to page 0.
 * The static sharedPreferences field is set in onCreate and read later by the currency dialog's
 * save listener.
 */
package com.bradalix.accountmanagerplus.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.bradalix.accountmanagerplus.R;
import com.bradalix.accountmanagerplus.SideDrawer.Home.HomeFragment;

import app.accounts.adapter.CurrencyAdapter;
import app.currency.CurrencyTable;
import app.data.entry.LabelCount;
import app.data.entry.NamedOrder;
import app.data.entry.TextPair;
import app.data.repository.AutoGenerateRepository;
import app.viewmodel.BudgetViewModel;
import app.viewmodel.ModeViewModel;
import app.viewmodel.SummaryViewModel;
import app.model.Currency;
import accounts.ui.AccountsFragment;
import accounts.ui.CalendarFragment;
import accounts.ui.ChartFragment;
import accounts.ui.PieChartFragment;
import accounts.ui.StatsFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implementing the five fragment listener interfaces lets this activity serve as the callback
 * target for each of those fragments.
 */
public class AccountsActivity extends AppCompatActivity 
        implements
        AccountsFragment.FragmentInteractionListener,
        CalendarFragment.FragmentInteractionListener,
        ChartFragment.OnFragmentInteractionListener,
        StatsFragment.OnFragmentInteractionListener,
        PieChartFragment.OnFragmentInteractionListener {

    /**
     * Static, so it holds whatever file the latest onCreate opened and is null before the first
     * onCreate runs; the currency dialog's save listener reads it through this field.
     */
    public static SharedPreferences sharedPreferences;
    public AppBarConfiguration appBarConfiguration;
    public DrawerLayout drawerLayout;
    /**
     * Scoped to this activity through ViewModelProviders, so it survives configuration changes;
     * onCreate reaches into its repository to store the TextPair.
     */
    public SummaryViewModel viewModel;

    @Override
    public void onBackPressed(){

        boolean isTabChanged = false;

        // Assumes the first fragment is the navigation host and that its first child is the
        // destination currently shown.
        Fragment fragment = getSupportFragmentManager().getFragments().get(0);

        if(fragment.getChildFragmentManager().getFragments().get(0) instanceof HomeFragment) {

            //if home tab is not opened, open it

            HomeFragment homeFragment = (HomeFragment) fragment.getChildFragmentManager().getFragments().get(0);
            
            // Example: on tab 1, back moves the pager to tab 0 and consumes the event; a second
            // back press on tab 0 then reaches the default handling.
            if (homeFragment.viewPager.getCurrentItem() != 0) {
                homeFragment.viewPager.setCurrentItem(0);
                isTabChanged = true;
            }
        }

        if (!isTabChanged) {
            // Only reached when no tab switch happened, so one press never both changes tab and
            // leaves the screen.
            getOnBackPressedDispatcher().onBackPressed(); //otherwise fall back to the default back handling
        }

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        final NavigationView navigationView = findViewById(R.id.nav_view);
        
        // Created before the menu listener and the one-time blocks below, which rely on it being
        // set.
        viewModel = ViewModelProviders.of(AccountsActivity.this).get(SummaryViewModel.class);

        // The listener sits on the menu item itself; returning true consumes the click, so the
        // share entry opens a chooser instead of being routed to a navigation destination.
        navigationView.getMenu().findItem(R.id.nav_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The drawer closes first so it is not left open behind the chooser.
                drawerLayout.closeDrawer(GravityCompat.START);

                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Account Manager+");
                    String shareMessage = "Hey! I found an app that helps to Save, Manage & Keep Track of Expenses!\n\n" +
                            "*Available On Google Playstore:*\n"+
                            "https://play.google.com/store/apps/details?id=" + "com.example.accountmanagerplus";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    // createChooser makes the system show the app picker every time instead of
                    // reusing a default handler.
                    startActivity(Intent.createChooser(shareIntent, "Share App"));
                } catch(Exception e) {
                    // A failure to start the chooser shows a toast instead of crashing the
                    // activity.
                    Toast.makeText(AccountsActivity.this, "An Error Occured!", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        
        
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration.Builder builder = new AppBarConfiguration.Builder(
                R.id.nav_home,
                R.id.nav_premium,
                R.id.nav_settings,
                R.id.nav_exportpdf,
                R.id.nav_suggestFeedback,
                R.id.nav_googlebackuprestore,
                R.id.nav_backuprestore,
                R.id.nav_share,
                R.id.nav_privacypolicy,
                R.id.nav_tnc);

        // Linking the drawer makes the toolbar show the drawer icon at the listed top-level
        // destinations and an up arrow elsewhere.
        appBarConfiguration = builder.setDrawerLayout(drawerLayout).build();

        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);

        //update nav drawer
        NavigationUI.setupWithNavController(navigationView, navController);


        // onOptionsItemSelected opens the same file name, so both see the same flags.
        sharedPreferences = getSharedPreferences("com.bradalix.accountmanager", MODE_PRIVATE);

        //set default categories and modes

        if (!sharedPreferences.getBoolean("isDefaultCategoryModeDataSet", false)) {

            // This seeding runs only while the flag is false; the flag is written after all
            // inserts are requested, so later launches skip the block.
            BudgetViewModel budgetViewModel = ViewModelProviders.of(this).get(BudgetViewModel.class);

            budgetViewModel.insertBudget(new LabelCount("Food", 0));
            budgetViewModel.insertBudget(new LabelCount("Fuel", 0));
            budgetViewModel.insertBudget(new LabelCount("Travel", 0));
            budgetViewModel.insertBudget(new LabelCount("Salary", 0));
            budgetViewModel.insertBudget(new LabelCount("Medical", 0));
            budgetViewModel.insertBudget(new LabelCount("Entertainment", 0));
            budgetViewModel.insertBudget(new LabelCount("Rent", 0));
            budgetViewModel.insertBudget(new LabelCount("Clothing", 0));
            budgetViewModel.insertBudget(new LabelCount("Education", 0));
            budgetViewModel.insertBudget(new LabelCount("Bills", 0));
            budgetViewModel.insertBudget(new LabelCount("Car", 0));


            // The ModeViewModel is kept in categoryViewModel, and each default payment mode goes
            // in as a NamedOrder.
            ModeViewModel categoryViewModel = ViewModelProviders.of(this).get(ModeViewModel.class);


            categoryViewModel.insertCategory(new NamedOrder("Cash", 0 ));
            categoryViewModel.insertCategory(new NamedOrder("Credit Card", 0 ));
            categoryViewModel.insertCategory(new NamedOrder("Debit Card", 0 ));
            categoryViewModel.insertCategory(new NamedOrder("Net Banking", 0 ));
            categoryViewModel.insertCategory(new NamedOrder("E-Wallet", 0 ));

            //mark that it is inserted into database

            sharedPreferences.edit().putBoolean("isDefaultCategoryModeDataSet", true).apply();
        }

        //push {proExpirationDate, appOpenCounter} details to the database once

        if (!sharedPreferences.getBoolean("isProDetailsAddedToDB", false)) {

            // Both values default to 0 when never stored, and each is turned into its decimal
            // string before going to d.c.b.c.a.p; for example, a counter of 7 becomes "7".
            long proExpirationDate = sharedPreferences.getLong("proExpirationDate", 0L);
            int appOpenCounter = sharedPreferences.getInt("appOpenCounter", 0);

            String encryptedExpDate = d.c.b.c.a.p(String.valueOf(proExpirationDate));
            String encryptedAppCounter = d.c.b.c.a.p(String.valueOf(appOpenCounter));


            TextPair encryptedActivationCounterObject = new TextPair(encryptedExpDate, encryptedAppCounter);
            
            AutoGenerateRepository repository = viewModel.repository;
            // The insert goes through InsertAsyncTask on the repository's dao instead of a
            // view-model method, with the single TextPair wrapped in a one-element array.
            new AutoGenerateRepository.InsertAsyncTask(repository.dao).execute(new TextPair[]{encryptedActivationCounterObject});
            
            //marked as details have been added into database for future checks
            sharedPreferences.edit().putBoolean("isProDetailsAddedToDB", true).apply();
        }

        //Selected Currency
        int currencyPresent = sharedPreferences.getInt("isCurrencySet", 0);
        
        // Any stored value other than 0 skips the dialog; while the key is missing or 0, the
        // dialog appears on every launch.
        if (currencyPresent == 0) {

            //Show Dialog
            Dialog dialog = new Dialog(this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_add_currency);
            // Outside taps no longer dismiss the dialog, so the save button's check stays in the
            // path.
            dialog.setCanceledOnTouchOutside(false);

            RecyclerView recyclerView = dialog.findViewById(R.id.addCurrencyRecyclerView);
            Button save = dialog.findViewById(R.id.saveButtonAddCurrency);

            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);

            CurrencyAdapter adapter = new CurrencyAdapter();
            recyclerView.setAdapter(adapter);

            ArrayList<Currency> list = new ArrayList<>();

            CurrencyTable values = new CurrencyTable();

            // Reads the first 115 entries of three parallel arrays, pairing country name, code and
            // symbol at the same index i.
            for (int i = 0; i < 115; i++) {
                String countryName = values.countryNames[i];
                String countryCode = values.currencyCodes[i];
                String currencySymbol = values.currencySymbols[i];

                list.add(new Currency(countryName, countryCode, currencySymbol));
            }

            // The adapter's list is replaced directly, so notifyDataSetChanged is needed to redraw
            // every row.
            adapter.currencies = list;
            adapter.notifyDataSetChanged();


            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Save does not store anything itself; it closes the dialog only once
                    // "currencySymbol" holds a non-empty string, and otherwise shows a toast and
                    // keeps the dialog open.
                    if (sharedPreferences.getString("currencySymbol","").equals("")) {
                        Toast.makeText(AccountsActivity.this, "Please select a currency!", Toast.LENGTH_SHORT).show();

                    } else {
                        dialog.dismiss();
                    }
                }
            });

            dialog.show();
        }

        //if not added to google form list already, insert email and username 
        boolean isUserAddedToGoogleFormList = sharedPreferences.getBoolean("isUserAddedToGoogleFormList", false);
        // "noname" is the sentinel for an unset display name and blocks the form submission below.
        String userAccountDisplayName = sharedPreferences.getString("userAccountDisplayName", "noname");

        //if it's not added already , and initial setup is done, and internet connection is available, proceed checking

        if (!isUserAddedToGoogleFormList) {

            //check network connection
            ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

            // getActiveNetworkInfo returns null when no network is active, which the null check
            // below handles before isConnected is called.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnected()) {

                // currencyPresent was read before the dialog was shown, so on a launch that shows
                // the dialog this submission waits for a later launch.
                if (!userAccountDisplayName.equals("noname") && currencyPresent != 0) {

                    long marketAppOpenedDateMillis = Calendar.getInstance().getTimeInMillis();
                    String marketAppOpenedDate = String.valueOf(marketAppOpenedDateMillis);
                    // Formats with the default locale and time zone; for example, a date in March
                    // 2024 appears as something like "05 Mar 2024".
                    String marketAppOpenedDateHumanReadable = new SimpleDateFormat("dd MMM yyyy").format(new Date(marketAppOpenedDateMillis));

                    String userAccountEmail = sharedPreferences.getString("userAccountEmail", "noemail");
                    //If user has paid for pro, insert yes or no

                    String userPaidForPro = sharedPreferences.getBoolean("paidOnceForPro", false) ? "Yes" : "No";

                    // A missing value falls back to 0, which formats as the epoch date: 01 Jan
                    // 1970 in UTC, or 31 Dec 1969 in zones west of UTC.
                    long firstOpenedAppDateMillis = sharedPreferences.getLong("firstTimeAppOpenDate", 0L);
                    String firstOpenedAppDateMillisString = String.valueOf(firstOpenedAppDateMillis);
                    String firstOpenedAppDateHumanReadable = new SimpleDateFormat("dd MMM yyyy").format(new Date(firstOpenedAppDateMillis));

                    long proExpirationDateMillis = sharedPreferences.getLong("proExpirationDate", 0L);
                    String proExpirationDateMillisString = String.valueOf(proExpirationDateMillis);
                    String proExpirationDateHumanReadable = new SimpleDateFormat("dd MMM yyyy").format(new Date(proExpirationDateMillis));

                    // This default differs from the 0 used in the one-time block above, so an
                    // unset counter is sent as "-1" here.
                    int appOpenCounter = sharedPreferences.getInt("appOpenCounter", -1); //-1 means not found
                    String appOpenCounterString = String.valueOf(appOpenCounter);

                    CurrencyTable currencyTableObject = new CurrencyTable();

                    String selectedCurrencySymbol = sharedPreferences.getString("currencySymbol", "");
                    List<String> currencyListSymbols = Arrays.asList(currencyTableObject.currencySymbols);
                    // The selected symbol is mapped back to its row in the parallel arrays; if
                    // several rows share a symbol, indexOf returns the first match.
                    int index = currencyListSymbols.indexOf(selectedCurrencySymbol);
                    String countryName = currencyTableObject.countryNames[index];
                    String countryCode = currencyTableObject.currencyCodes[index];

                    // The editor is created before the try so that both the success path and the
                    // catch path can write the flag with it.
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    //add to google forms list now

                    //the entry.X ids from google forms here
                    try {
                        // The WebView is built on the application context and is never attached to
                        // a layout; it is used only to issue the request.
                        WebView webView = new WebView(getApplicationContext());
                        // loadUrl starts the load and returns at once, so the flag written next
                        // records that the request was issued.
                        webView.loadUrl("https://docs.google.com/forms/d/YOUR_FORM_ID/formResponse?entry.2064756447="+marketAppOpenedDateHumanReadable+"&entry.435239800="+userAccountDisplayName+"&entry.1870268313="+userAccountEmail+"&entry.1761309506="+userPaidForPro+"&entry.1566046821="+firstOpenedAppDateHumanReadable+"&entry.331635394="+proExpirationDateHumanReadable+"&entry.1865953275="+appOpenCounterString+"&entry.1666667411="+countryName+"&entry.416279623="+countryCode+"&entry.38149767="+marketAppOpenedDate+"&entry.120656495="+firstOpenedAppDateMillisString+"&entry.1227885390="+proExpirationDateMillisString+"&submit=Submit");

                        //below line is added to avoid duplicate additions later , added both inside try{} and catch{}
                        editor.putBoolean("isUserAddedToGoogleFormList", true).apply();
                    } catch (Exception e) {
                        // Keeping the flag false lets the next onCreate try the submission again.
                        editor.putBoolean("isUserAddedToGoogleFormList", false).apply();
                    }

                }
            }
        }
    }

   
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // navigateUp opens the drawer at a top-level destination and otherwise pops the navigation
        // back stack; super handles the case where neither applies.
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.accountsactivitytoolbarmenu, menu);

        // Returning true makes the inflated menu visible.
        return true;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection

        SharedPreferences preferences = getSharedPreferences("com.bradalix.accountmanager", MODE_PRIVATE);
        // The editor is shared by the cases below, though only changeOrder writes through it.
        SharedPreferences.Editor editor = preferences.edit();

        switch (item.getItemId()) {
            case R.id.changeOrder:

                try {

                    // This uses the same fragment lookup as onBackPressed; if no fragments exist
                    // the lookup throws, and the catch below swallows it.
                    Fragment fragment = getSupportFragmentManager().getFragments().get(0);

                    if(fragment.getChildFragmentManager().getFragments().get(0) instanceof HomeFragment) {

                        // The tag "android:switcher:<pager id>:0" is the one FragmentPagerAdapter
                        // gives the page at position 0, which is how the AccountsFragment is found
                        // without a stored reference.
                        HomeFragment homeFragment = (HomeFragment) fragment.getChildFragmentManager().getFragments().get(0);

                        //get the AccountsFragment, the ViewPager's page at position 0
                        AccountsFragment accountsFragment = (AccountsFragment)homeFragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + 0);
                        
                        // Switching to page 0 puts the accounts list on screen before reordering
                        // is enabled.
                        if (homeFragment.viewPager.getCurrentItem() != 0) {
                            homeFragment.viewPager.setCurrentItem(0);
                        }


                        //Change Order with boolean -> preferences, with commit for important work
                        boolean isActivated = editor.putBoolean("activateChangeOrderOfAccounts", true).commit(); //if the task is performed correctly -> be true

                        // commit writes synchronously and reports success, so reordering is
                        // enabled only after the flag is stored.
                        if (isActivated) {
                            //let the accounts fragment enable reordering
                            accountsFragment.enableChangeOrder();
                        }
                    }
                    

                } catch (Exception e) {
                    // change order is skipped if the fragments are not available
                }

                // Returns true even when the fragments were missing, so the click counts as
                // handled.
                return true;

            case R.id.searchButton:
                // Search opens as a separate activity on top of this one.
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                return true;
            // Any other item, including the toolbar's home button, falls through to the default
            // handling.
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }
}
