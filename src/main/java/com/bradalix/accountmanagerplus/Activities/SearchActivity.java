/*
 * Searches the entries of every account by description text within a chosen year and month. It
 * lists the matches and shows their credit, debit and balance totals. Users past an app-open
 * threshold whose pro period has ended also get a banner and at most one interstitial per activity
 * instance. The search box, both spinners, the previous and next month buttons and the sort menu
 * update shared state (searchFilter, selectedYear, selectedMonth, sortingOrder) and then call
 * reloadEntries. reloadEntries drops the observers it registered last time, picks a query set from
 * the year and month indices, and observes the new LiveData, whose callbacks fill the adapter and
 * the three total views. It reads entryViewModel, which onCreate assigns only at its end, so it
 * must not be called earlier in onCreate.
 */
package com.bradalix.accountmanagerplus.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bradalix.accountmanagerplus.R;

import app.account.dao.AccountsEntryDaoImpl;
import app.account.dao.AllAccountsEntryDetailListQuery;
import app.account.dao.TotalBalanceQuery;
import app.account.dao.TotalCreditQuery;
import app.account.dao.TotalDebitQuery;
import app.viewmodel.AccountViewModel;
import app.viewmodel.EntryViewModel;
import app.accounts.adapter.EntryAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends AppCompatActivity {

    /**
     * Source of the date-filtered LiveData queries and, through repository.accountsEntryDao, of
     * the DAO used for the unfiltered queries; null until the last line of onCreate.
     */
    public EntryViewModel entryViewModel;
    public RecyclerView recyclerView;
    public EntryAdapter entryAdapter;

    /**
     * Totals for the current search, each shown as currencySymbol, a space and the amount with
     * exactly two decimals; a null sum is shown as 0.00.
     */
    public TextView creditTextView, debitTextView, balanceTextView;

    public String currencySymbol;
    /**
     * 0 lists newest entries first and 1 oldest first; read from and written to preferences under
     * the key sortingOrder, and bound into the ORDER BY of the unfiltered entry query.
     */
    public int sortingOrder;
    /**
     * Country code for the number-format locale, IN when unset; it affects digit grouping and
     * decimal symbols, not the currency symbol shown in front.
     */
    public String currencyCountry;
    /**
     * Created and loaded only when onCreate's ad condition holds; the spinner listeners test the
     * same condition before touching it, so they never reach it while it is null.
     */
    public InterstitialAd interstitialAd;

    public Spinner yearSpinner, monthSpinner;
    /**
     * yearNames holds All Years at index 0, then the current year down to 2000; monthNames holds
     * All Months at 0, then January to December at 1 to 12.
     */
    public List<String> yearNames, monthNames;
    public EditText searchEditText;
    /**
     * Spinner indices, not calendar values: selectedYear 0 means all years and index k means the
     * current year minus (k-1), so index 3 is two years ago; selectedMonth 0 means all months.
     */
    public int selectedYear, selectedMonth;
    /**
     * SQL LIKE pattern for the entry description; the initial %% matches any text, and typing abc
     * turns it into %abc%, a substring match.
     */
    public String searchFilter="%%";
    /**
     * Counts interstitials shown here; the spinner listeners only show one while it is 0, so at
     * most one appears per activity instance.
     */
    public int adShownCount=0;
    // LiveData observed by the last reloadEntries. A reload stops observing them first, so results
    // of an earlier text or period can't overwrite the current ones when the tables change.
    public List<LiveData<?>> shownData = new ArrayList<>();

    /**
     * Reads preferences and sets up ads, toolbar, search box, both spinners starting on the
     * current year and month, the step buttons and the list; onCreate itself never calls
     * reloadEntries, so queries start when a listener first fires.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        long timeNow= Calendar.getInstance().getTimeInMillis();
        SharedPreferences getSP = getSharedPreferences("com.bradalix.accountmanager", MODE_PRIVATE);
        long proExDate=getSP.getLong("proExpirationDate",0);
        int appOpenRequiredForAd=getResources().getInteger(R.integer.appOpenTresholdForAd);
        int appOpenCounter=getSP.getInt("appOpenCounter",-1);
        // Ads need more app opens than the configured threshold and a pro expiration already past;
        // a missing counter reads as -1 and a missing expiration as 0, which the current time
        // always exceeds.
        if(appOpenCounter>appOpenRequiredForAd && timeNow>proExDate){
            LinearLayout linearLayoutForBannerAd=findViewById(R.id.linearLayoutForBannerAd);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            String adId=getResources().getString(R.string.searchActivityBannerAd);
            adView.setAdUnitId(adId);
            linearLayoutForBannerAd.addView(adView);
            AdRequest adRequest=new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // The interstitial is requested now so it can finish loading; it is only shown later,
            // on the first spinner change that finds it loaded.
            interstitialAd=new InterstitialAd(this);
            String interstitialAdId=getResources().getString(R.string.searchActivityInterstitialAd);
            interstitialAd.setAdUnitId(interstitialAdId);
            AdRequest adRequest1=new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest1);
        }

        currencyCountry = getSP.getString("currencyAmountFormatCountry","IN");

        Toolbar myChildToolbar = findViewById(R.id.toolbar);
        // Use the toolbar as the action bar
        myChildToolbar.setTitle("Search All Accounts");
        // getSupportActionBar below relies on this call having installed the toolbar as the action
        // bar.
        getDelegate().setSupportActionBar(myChildToolbar);
        // Get the support action bar and change its settings
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        // Same preferences file as getSP; the sort order read here is the one
        // onOptionsItemSelected writes, so the last choice carries over to the next visit.
        SharedPreferences sp = getSharedPreferences("com.bradalix.accountmanager", MODE_PRIVATE);
        sortingOrder = sp.getInt("sortingOrder", 0);
        currencySymbol = sp.getString("currencySymbol","");

        searchEditText=findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the pattern from the whole text and reloads; clearing
                // the box gives %%, which matches every description.
                searchFilter="%"+s+"%";
                reloadEntries();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        yearSpinner=findViewById(R.id.yearSpinner);
        monthSpinner=findViewById(R.id.monthSpinner);

        //Spinner For Years
        yearNames = new ArrayList<>();
        yearNames.add("All Years");
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // With current year Y, index 1 is Y and index Y-1999 is 2000, so the list holds Y-1998
        // items; the previous-month button stops at that last index.
        for(int i=thisYear;i>=2000;i--){
            yearNames.add(String.valueOf(i));
        }
        ArrayAdapter<String> yearAdapter=new ArrayAdapter<String>(this,R.layout.style_spinner,yearNames);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);
        // Starts on the current year; selectedYear is set directly so it agrees with the spinner
        // before any listener runs.
        yearSpinner.setSelection(1);
        selectedYear=1;
        yearSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedYear=i;
                        reloadEntries();
                        // The interstitial is tried only while none has been shown; if it has not
                        // loaded yet, adShownCount stays 0 and a later change tries again.
                        if(adShownCount==0 && appOpenCounter>appOpenRequiredForAd && timeNow>proExDate) {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                adShownCount = adShownCount + 1;
                            } else {
                                Log.d("TAG", "The interstitial wasn't loaded yet.");
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                }
        );


        //Spinner for months
        monthNames = new ArrayList<>();
        monthNames.add("All Months");
        monthNames.add("January");
        monthNames.add("February");
        monthNames.add("March");
        monthNames.add("April");
        monthNames.add("May");
        monthNames.add("June");
        monthNames.add("July");
        monthNames.add("August");
        monthNames.add("September");
        monthNames.add("October");
        monthNames.add("November");
        monthNames.add("December");

        ArrayAdapter<String> monthAdapter=new ArrayAdapter<String>(this,R.layout.style_spinner,monthNames);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);
        // Calendar.MONTH counts from 0, so adding 1 gives the spinner index where 1 is January; in
        // March, for example, 2 becomes index 3.
        int thisMonth = Calendar.getInstance().get(Calendar.MONTH);
        monthSpinner.setSelection(thisMonth+1);
        selectedMonth=thisMonth+1;
        monthSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Same flow as the year spinner: store the index (0 all months, 1 to 12 a
                        // month), reload, then try the one-time interstitial.
                        selectedMonth=i;
                        reloadEntries();
                        if(adShownCount==0 && appOpenCounter>appOpenRequiredForAd && timeNow>proExDate) {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                adShownCount = adShownCount + 1;
                            } else {
                                Log.d("TAG", "The interstitial wasn't loaded yet.");
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                }
        );

        final Button monthDecreaser=findViewById(R.id.previousMonthButton);
        final Button monthIncreaser=findViewById(R.id.nextMonthButton);

        monthDecreaser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping back from All Months of a year goes to December of the year before, one
                // index further down the list, e.g. All Months at index 1 becomes December at
                // index 2; with All Years (index 0) it lands on December of the current year.
                if(selectedMonth==0){
                    // No earlier year in the list
                    if(selectedYear==yearNames.size()-1){
                        // At 2000, the last index, there is nothing earlier, so the click does
                        // nothing, not even a reload.
                        return;
                    }
                    selectedMonth=12;
                    selectedYear=selectedYear+1;
                    // Changing the spinner selections also fires their listeners, so one click can
                    // reload more than once; each reload replaces the previous observers, so the
                    // repeats re-run the same queries.
                    monthSpinner.setSelection(12);
                    yearSpinner.setSelection(selectedYear);
                }
                else if (selectedMonth!=0){
                    // Stepping back from January (1) lands on 0, All Months of the same year, so
                    // backward steps run February, January, All Months, then December of the
                    // previous year.
                    selectedMonth=selectedMonth-1;
                    monthSpinner.setSelection(selectedMonth);
                }
                reloadEntries();
            }
        });
        monthIncreaser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From December of the current year (index 1), or of "All Years" (index 0), there is
                // no later year in the list to move to.
                if(selectedMonth==12 && selectedYear<=1){
                    // The toast does not return early, so the reload below still runs with the
                    // state unchanged.
                    Toast.makeText(getApplicationContext(), "Next Year Data Not Available", Toast.LENGTH_LONG).show();
                }
                else if (selectedMonth==12 && selectedYear!=1){
                    // From December at year index k above 1, move to All Months of the next later
                    // year, index k-1, so forward steps run November, December, All Months of the
                    // next year, then January.
                    selectedMonth=0;
                    selectedYear=selectedYear-1;
                    monthSpinner.setSelection(0);
                    yearSpinner.setSelection(selectedYear);
                }
                else{
                    // Includes the step from All Months (0) to January (1); with All Years
                    // selected this reaches the hint branch of reloadEntries.
                    selectedMonth=selectedMonth+1;
                    monthSpinner.setSelection(selectedMonth);
                }
                reloadEntries();
            }
        });

        //Initialization of Recycler View Adapter
        entryAdapter = new EntryAdapter();
        recyclerView = findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(entryAdapter);

        Toast.makeText(getApplicationContext(), "   Long press an\nEntry for Options",Toast.LENGTH_SHORT).show();

        creditTextView=findViewById(R.id.accCreditYearGivenTextView);
        debitTextView=findViewById(R.id.accDebitYearGivenTextView);
        balanceTextView=findViewById(R.id.accBalanceYearGivenTextView);

        AccountViewModel accountsViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        // The activity-scoped provider returns the same instance after a configuration change;
        // this must be set before any reloadEntries call, since every query branch goes through
        // it.
        entryViewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
    }

    /**
     * Records data for the next reload to unsubscribe and returns it unchanged so the caller can
     * chain observe; a LiveData observed without passing through here would keep updating the
     * views after the filters change.
     */
    public <T> LiveData<T> shown(LiveData<T> data) {
        shownData.add(data);
        return data;
    }

    public void reloadEntries(){
        // The hint branch (all years, one month) observes nothing new, so the last results stay live.
        if (selectedYear != 0 || selectedMonth == 0) {
            for (LiveData<?> data : shownData) {
                data.removeObservers(this);
            }
            shownData.clear();
        }
        // Sums get exactly two decimals in the locale built from currencyCountry, e.g. 5 shows as
        // 5.00 and 3.14159 as 3.14; the observers below capture this instance.
        NumberFormat f = NumberFormat.getNumberInstance(new Locale("en", currencyCountry));
        f.setMaximumFractionDigits(2);
        f.setMinimumFractionDigits(2);
        // All four index combinations are handled: neither filter, both, a month without a year
        // (hint only), and a year without a month.
        if(selectedYear==0 && selectedMonth==0){
            // Without a date filter the entry queries are built and bound here directly
            AccountsEntryDaoImpl entriesDao = (AccountsEntryDaoImpl) entryViewModel.repository.accountsEntryDao;

            // Sorted by account first, then by date; when sortingOrder is 1 the first CASE yields
            // Entry_Date and the second NULL for every row, and when it is 0 the reverse, so only
            // one direction takes effect. The 3 is the number of placeholders.
            RoomSQLiteQuery entriesQuery = RoomSQLiteQuery.acquire("SELECT * FROM AccountsEntry LEFT JOIN EntryCategory ON AccountsEntry.Category_Id=EntryCategory.Category_Id LEFT JOIN EntryMode ON AccountsEntry.Mode_Id=EntryMode.Mode_Id WHERE Entry_Dec LIKE ? ORDER BY Acc_Id,CASE WHEN ? = 1 THEN Entry_Date END ASC, CASE WHEN ? = 0 THEN Entry_Date END DESC", 3);
            if(searchFilter==null){
                entriesQuery.bindNull(1);
            }
            else{
                entriesQuery.bindString(1, searchFilter);
            }
            // Bind indices start at 1; the sort order is bound twice because each CASE has its own
            // placeholder.
            entriesQuery.bindLong(2, sortingOrder);
            entriesQuery.bindLong(3, sortingOrder);
            // createLiveData re-runs the query whenever a listed table changes, so the list
            // follows edits to entries, categories and modes; false asks for no transaction around
            // the query.
            shown(entriesDao.database.getInvalidationTracker().createLiveData(new String[]{"AccountsEntry", "EntryCategory", "EntryMode"}, false, new AllAccountsEntryDetailListQuery(entriesDao, entriesQuery))).observe(this, new Observer<List>() {
                @Override
                public void onChanged(List entries) {
                    // The adapter's list is swapped outright and fully redrawn, since no per-item
                    // change is computed.
                    entryAdapter.entries = entries;
                    entryAdapter.notifyDataSetChanged();
                }
            });

            RoomSQLiteQuery creditQuery = RoomSQLiteQuery.acquire("SELECT SUM(Entry_Credit) FROM AccountsEntry WHERE Entry_Dec LIKE ?", 1);
            if(searchFilter==null){
                creditQuery.bindNull(1);
            }
            else{
                creditQuery.bindString(1, searchFilter);
            }
            // Totals watch only AccountsEntry, the one table their queries read.
            shown(entriesDao.database.getInvalidationTracker().createLiveData(new String[]{"AccountsEntry"}, false, new TotalCreditQuery(entriesDao, creditQuery))).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double todayExpanseDouble) {
                    // SUM over no matching rows is NULL, which arrives here as null and is shown
                    // as 0.00.
                    if(todayExpanseDouble==null){
                        todayExpanseDouble=0.00;
                    }
                    creditTextView.setText(currencySymbol+" "+f.format(todayExpanseDouble));
                }
            });

            RoomSQLiteQuery debitQuery = RoomSQLiteQuery.acquire("SELECT SUM(Entry_Debit) FROM AccountsEntry WHERE Entry_Dec LIKE ?", 1);
            if(searchFilter==null){
                debitQuery.bindNull(1);
            }
            else{
                debitQuery.bindString(1, searchFilter);
            }
            shown(entriesDao.database.getInvalidationTracker().createLiveData(new String[]{"AccountsEntry"}, false, new TotalDebitQuery(entriesDao, debitQuery))).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double todayEarningDouble) {
                    if(todayEarningDouble==null){
                        todayEarningDouble=0.00;
                    }
                    debitTextView.setText(currencySymbol+" "+f.format(todayEarningDouble));
                }
            });

            // Credit total minus debit total for matching entries, e.g. credits of 500 and debits
            // of 200 give 300; if nothing matches, both sums are NULL, so is the difference, and
            // the observer shows 0.00.
            RoomSQLiteQuery balanceQuery = RoomSQLiteQuery.acquire("SELECT (SELECT SUM(Entry_Credit) FROM AccountsEntry WHERE Entry_Dec LIKE ?)-(SELECT SUM(Entry_Debit) FROM AccountsEntry WHERE Entry_Dec LIKE ?)", 2);
            if(searchFilter==null){
                balanceQuery.bindNull(1);
            }
            else{
                balanceQuery.bindString(1, searchFilter);
            }
            // The same pattern fills both placeholders, one per subquery, so credits and debits
            // come from the same set of entries.
            if(searchFilter==null){
                balanceQuery.bindNull(2);
            }
            else{
                balanceQuery.bindString(2, searchFilter);
            }
            shown(entriesDao.database.getInvalidationTracker().createLiveData(new String[]{"AccountsEntry"}, false, new TotalBalanceQuery(entriesDao, balanceQuery))).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double todayTotalDouble) {
                    if(todayTotalDouble==null){
                        todayTotalDouble=0.00;
                    }
                    balanceTextView.setText(currencySymbol+" "+f.format(todayTotalDouble));
                }
            });
        }
        else if(selectedYear!=0 && selectedMonth != 0){
            // selectedYear is nonzero here, so its label is a numeric year and parseInt succeeds.
            int year=Integer.parseInt(yearNames.get(selectedYear));
            // Spinner months 1 to 12 become Calendar's 0 to 11.
            int month = selectedMonth-1;
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY,12);
            Date rangeStartDate, rangeEndDate;
            cal.set(Calendar.YEAR,year);
            cal.set(Calendar.MONTH,month);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
            rangeStartDate= cal.getTime();
            cal.set(Calendar.YEAR,year);
            cal.set(Calendar.MONTH,month);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            rangeEndDate=cal.getTime();

            // A month view spans from one day before the first of the month to the last day of the
            // month, both at noon, set above, even across a clock change. For March 2023 that is
            // 28 Feb 12:00 to 31 Mar 12:00.
            Long rangeStart = rangeStartDate.getTime()-(1000*60*60*24);
            // rangeStart above takes 86,400,000 ms (1000*60*60*24, within int range) off the first
            // of the month; the end stays on the month's last day.
            Long rangeEnd =rangeEndDate.getTime();

            // Both ends and the pattern go to the view model's range queries; their LiveData is
            // consumed exactly as in the unfiltered branch.
            shown(entryViewModel.getAllEntriesWithCategoryAndModes(rangeStart,rangeEnd,sortingOrder, searchFilter)).observe(this, new Observer<List>() {
                @Override
                public void onChanged(List entries) {
                    entryAdapter.entries = entries;
                    entryAdapter.notifyDataSetChanged();
                }
            });

            shown(entryViewModel.getTotalCreditGivenRange(rangeStart,rangeEnd,searchFilter)).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double todayExpanseDouble) {
                    if(todayExpanseDouble==null){
                        todayExpanseDouble=0.00;
                    }
                    creditTextView.setText(currencySymbol+" "+f.format(todayExpanseDouble));
                }
            });

            shown(entryViewModel.getTotalDebitGivenRange(rangeStart,rangeEnd,searchFilter)).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double todayEarningDouble) {
                    if(todayEarningDouble==null){
                        todayEarningDouble=0.00;
                    }
                    debitTextView.setText(currencySymbol+" "+f.format(todayEarningDouble));
                }
            });

            shown(entryViewModel.getTotalBalanceGivenRange(rangeStart,rangeEnd,searchFilter)).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double todayTotalDouble) {
                    if(todayTotalDouble==null){
                        todayTotalDouble=0.00;
                    }
                    balanceTextView.setText(currencySymbol+" "+f.format(todayTotalDouble));
                }
            });
        }
        else if(selectedYear==0 && selectedMonth !=0){
            // Reached when a month is picked with All Years, e.g. by the next-month button from
            // All Years and All Months; the user must pick a year or reset the month.
            Toast.makeText(this, "Select All Years & All Months to View All Entries", Toast.LENGTH_LONG).show();
        }
        else if (selectedYear!=0 && selectedMonth == 0){
            // selectedYear is nonzero here, so its label is a year, e.g. index 1 gives the current
            // year.
            int year=Integer.parseInt(yearNames.get(selectedYear));
            Calendar cal = Calendar.getInstance();
            Date rangeStartDate, rangeEndDate;
            // A year view spans 31 Dec of the previous year to 1 Jan of the next year less a day, both
            // at the current time of day. For 2022 that is 31 Dec 2021 to 31 Dec 2022.
            cal.set(Calendar.YEAR,year-1);
            cal.set(Calendar.MONTH,Calendar.DECEMBER);
            // December always has a 31st, so this day never rolls over into the next month.
            cal.set(Calendar.DAY_OF_MONTH, 31);
            rangeStartDate= cal.getTime();
            cal.set(Calendar.YEAR,year+1);
            // DAY_OF_YEAR 1 overrides the December still set on the calendar, so this lands on 1
            // January of year+1.
            cal.set(Calendar.DAY_OF_YEAR, 1);
            rangeEndDate=cal.getTime();

            Long rangeStart = rangeStartDate.getTime();
            Long rangeEnd =rangeEndDate.getTime()-(1000*60*60*24);

            // Same four observers as the month branch, over the whole year's range.
            shown(entryViewModel.getAllEntriesWithCategoryAndModes(rangeStart,rangeEnd,sortingOrder, searchFilter)).observe(this, new Observer<List>() {
                @Override
                public void onChanged(List entries) {
                    entryAdapter.entries = entries;
                    entryAdapter.notifyDataSetChanged();
                }
            });

            shown(entryViewModel.getTotalCreditGivenRange(rangeStart,rangeEnd,searchFilter)).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double todayExpanseDouble) {
                    if(todayExpanseDouble==null){
                        todayExpanseDouble=0.00;
                    }
                    creditTextView.setText(currencySymbol+" "+f.format(todayExpanseDouble));
                }
            });

            shown(entryViewModel.getTotalDebitGivenRange(rangeStart,rangeEnd,searchFilter)).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double todayEarningDouble) {
                    if(todayEarningDouble==null){
                        todayEarningDouble=0.00;
                    }
                    debitTextView.setText(currencySymbol+" "+f.format(todayEarningDouble));
                }
            });

            shown(entryViewModel.getTotalBalanceGivenRange(rangeStart,rangeEnd,searchFilter)).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double todayTotalDouble) {
                    if(todayTotalDouble==null){
                        todayTotalDouble=0.00;
                    }
                    balanceTextView.setText(currencySymbol+" "+f.format(todayTotalDouble));
                }
            });

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu supplies the two sort-order items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.searchactivitytoolbarmenu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Writes go to the file onCreate reads, so the choice holds for the next visit; apply()
        // saves in the background without blocking.
        SharedPreferences sp = getSharedPreferences("com.bradalix.accountmanager", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        switch (item.getItemId()){
            case R.id.reverseChronologicalOrderBtn:
                Toast.makeText(this, "Reverse Chronological", Toast.LENGTH_SHORT).show();
                // The field is set as well because reloadEntries reads the field, not preferences.
                ed.putInt("sortingOrder", 0).apply();
                sortingOrder=0;
                reloadEntries();
                return true;
            case R.id.chronologicalOrderBtn:
                Toast.makeText(this, "Chronological", Toast.LENGTH_SHORT).show();
                ed.putInt("sortingOrder", 1).apply();
                // 1 means oldest first; the reload rebuilds every query, totals included, though
                // only the list order changes.
                sortingOrder=1;

                reloadEntries();
                return true;
            // Any other item goes to the superclass, whose result is returned.
            default: return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts like back, returning to whatever screen opened this one rather than a
        // fixed parent.
        onBackPressed();
        return true;
    }
}
