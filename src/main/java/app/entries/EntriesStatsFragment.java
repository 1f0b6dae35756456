/*
 * Shows an account's total and per-day average income, expense and savings for one chosen month
 * and year, with optional banner and interstitial ads. onCreate reads the currency symbol and the
 * number-format country from shared preferences. onCreateView sets up ads under the same rule as
 * the graph tab, fills the year and month spinners, and wires the previous and next month buttons.
 * The spinner listeners and the buttons update selectedYearIndex and selectedMonthIndex and call
 * loadStats. loadStats runs StatsDataTask, waits for the month's entries, sums them and writes six
 * text views.
 */
package app.entries;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bradalix.accountmanagerplus.R;

import app.data.entry.AccountEntry;
import app.viewmodel.EntryViewModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EntriesStatsFragment extends Fragment {

    /**
     * Set in onAttach; a host that does not implement StatsFragmentListener makes attaching throw.
     */
    private StatsFragmentListener listener; // communicator to activity

    /**
     * Taken from the "AccId" argument, and 0 when there are no arguments or the key is absent.
     */
    private int accountId;

    private EntryViewModel viewModel;

    private SharedPreferences preferences;
    /**
     * Comes from the "currencySymbol" preference and is empty when unset. Every amount is written
     * after it and a space.
     */
    private String currencySymbol;
    /**
     * Country code for the number format's English locale, or "IN" when the preference is unset.
     */
    private String currencyCountry;

    /**
     * Null unless ads were enabled in onCreateView.
     */
    private InterstitialAd interstitialAd;

    /**
     * Becomes 1 in onResume. Spinner selections before that only store the index and neither load
     * stats nor show an ad.
     */
    private int resumed = 0;
    /**
     * Both spinner listeners show an interstitial only while this is 0, so at most one is shown
     * per fragment instance.
     */
    private int adShownCount = 0;

    private Spinner yearSpinner; private Spinner monthSpinner;
    private List<String> years; private List<String> months;
    /**
     * selectedYearIndex points into the descending years list, where 0 is the current year.
     * selectedMonthIndex runs from 0 for January to 11 for December.
     */
    private int selectedYearIndex; private int selectedMonthIndex;

    private TextView totalIncomeText; private TextView totalExpenseText; private TextView totalSavingsText;
    private TextView avgIncomeText; private TextView avgExpenseText; private TextView avgSavingsText;

    public EntriesStatsFragment() {
        // Required empty public constructor
    }

    public interface StatsFragmentListener {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if(bundle != null) {

            accountId = bundle.getInt("AccId");
            String accountName = getArguments().getString("AccName");

        }

        // These preferences are read only here, so a later change appears only once the fragment
        // is created again.
        preferences = getActivity().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        currencySymbol = preferences.getString("currencySymbol", "");
        currencyCountry = preferences.getString("currencyAmountFormatCountry", "IN");

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = 1;

            // Computes stats for the current selection once the fragment is visible. Any exception
            // is swallowed, so resuming does not fail.
            try {

                loadStats();

            } catch (Exception e) {

            }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }

        // The listener interface is empty, but the host must still implement it.
        if (context instanceof StatsFragmentListener) {
            listener = (StatsFragmentListener)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tab4_fragment_of_entries, container, false);

        TextView proVersionExpiryTextView = view.findViewById(R.id.proVersionExpiryNotifyTextView);

        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        long proExpirationDate = sharedPreferences.getLong("proExpirationDate", 0); // default value is 0
        int appOpenTresholdForAd = getActivity().getResources().getInteger(R.integer.appOpenTresholdForAd);
        final int appOpenCounter = sharedPreferences.getInt("appOpenCounter", -1);

        final boolean enableAds;

        // Ads need more app opens than the appOpenTresholdForAd resource and a stored pro
        // expiration time already past. A missing expiration reads as 0, which the current time
        // exceeds.
        if(appOpenCounter > appOpenTresholdForAd && currentTime > proExpirationDate) {
            enableAds = true;
        } else {
            enableAds = false;
            // The pro-expiry notice stays visible only when ads are on.
            proVersionExpiryTextView.setVisibility(View.GONE);
        }

        if(enableAds == true) {

            // banner ad setup start
            LinearLayout bannerAdLinearLayout = view.findViewById(R.id.linearLayoutForBannerAd);

            // The banner view is created in code and added to the layout only when ads are
            // enabled.
            AdView bannerAdView = new AdView(getActivity());
            bannerAdView.setAdSize(AdSize.BANNER);
            String bannerAdUnitId = getResources().getString(R.string.tab4OfEntriesActivityBannerAd);
            bannerAdView.setAdUnitId(bannerAdUnitId);

            bannerAdLinearLayout.addView(bannerAdView);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            bannerAdView.loadAd(adRequest);
            // banner ad setup finish

            // interstitial ad setup start
            interstitialAd = new InterstitialAd(getActivity());

            // The interstitial is loaded now, so it may be ready when the user first changes a
            // spinner.
            String interstitialAdUnirId = getResources().getString(R.string.tab4FragmentOnEntriesStatsInterstitialAd);
            interstitialAd.setAdUnitId(interstitialAdUnirId);

            AdRequest interstitialAdRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(interstitialAdRequest);
            // interstitial ad setup finish

        }

        // These six views are the only outputs loadStats writes.
        totalIncomeText = view.findViewById(R.id.totalIncomeTextView);
        totalExpenseText = view.findViewById(R.id.totalExpenseTextView);
        totalSavingsText = view.findViewById(R.id.totalSavingsTextView);

        avgIncomeText = view.findViewById(R.id.avgIncomeTextView);
        avgExpenseText = view.findViewById(R.id.avgExpenseTextView);
        avgSavingsText = view.findViewById(R.id.avgSavingsTextView);

        yearSpinner = view.findViewById(R.id.yearSpinner);
        monthSpinner = view.findViewById(R.id.monthSpinner);

        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);

        // year array
        years = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // The list is descending: index 0 is the current year and the last index is 2000. The
        // previous-month button moves toward larger indices.
        for(int i=currentYear;i>=2000;i--) {
            years.add(String.valueOf(i));
        }

        ArrayAdapter<String> yearSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.style_spinner, years);
        yearSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearSpinnerAdapter);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedYear = years.get(position);
                selectedYearIndex = position;

                // Before onResume, the listener only records the new year.
                if(resumed == 1) {

                    loadStats();

                    // The enableAds test short-circuits before the null interstitialAd could be
                    // used when ads are off. An ad is shown only if it has already loaded.
                    if (adShownCount == 0) {
                        if (enableAds && appOpenCounter > appOpenTresholdForAd && currentTime > proExpirationDate) {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();

                                adShownCount += 1;
                            } else {
                                Log.d("TAG", "The interstitial wasn't loaded yet.");
                            }
                        }
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // month array
        months = new ArrayList<>();
        // Names are added in month order, so a spinner position equals the Calendar.MONTH value,
        // with 0 for January.
        months.add("January");
        months.add("February");
        months.add("March");
        months.add("April");
        months.add("May");
        months.add("June");
        months.add("July");
        months.add("August");
        months.add("September");
        months.add("October");
        months.add("November");
        months.add("December");

        ArrayAdapter<String> monthSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.style_spinner, months);
        monthSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthSpinnerAdapter);

        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);
        // The current month is selected and stored before the listener is attached. The year
        // spinner stays at index 0, the current year, so the first stats shown are for the current
        // month.
        monthSpinner.setSelection(currentMonth);
        String currentMonthName = months.get(currentMonth);
        selectedMonthIndex = currentMonth;

        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedMonth = months.get(position);
                selectedMonthIndex = position;

                // Same guard as the year listener: only a selection made after onResume reloads
                // the stats or may show an ad.
                if(resumed == 1) {

                    loadStats();

                    if (adShownCount == 0) {
                        if (enableAds && appOpenCounter > appOpenTresholdForAd && currentTime > proExpirationDate) {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();

                                adShownCount += 1;
                            } else {
                                Log.d("TAG", "The interstitial wasn't loaded yet.");
                            }
                        }
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button previousMonthButton = view.findViewById(R.id.previousMonthButton);
        Button nextMonthButton = view.findViewById(R.id.nextMonthButton);

        previousMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Going back from January moves to December of the previous year, which is one
                // index up in the descending list. At the last year, 2000, the click returns
                // without reloading.
                if(selectedMonthIndex ==  0) {
                    // The oldest year in the list has no previous year
                    if(selectedYearIndex == years.size() - 1) {
                        return;
                    }
                    selectedMonthIndex = 11;
                    selectedYearIndex += 1;

                    monthSpinner.setSelection(11);
                    // The spinners are moved to the new indices so that the displayed month and
                    // year match what loadStats reads.
                    yearSpinner.setSelection(selectedYearIndex);
                } else {
                    selectedMonthIndex -= 1;

                    monthSpinner.setSelection(selectedMonthIndex);
                }

                loadStats();

            }
        });

        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Going forward from December moves to January of the next year, one index down.
                // At index 0 a toast is shown and both indices stay the same, so the loadStats
                // call below redraws the same month.
                if(selectedMonthIndex ==  11) {

                    if(selectedYearIndex == 0) {
                        Toast.makeText(getActivity(), "Next Year Data Not Available", Toast.LENGTH_LONG).show();
                    } else {
                        selectedMonthIndex = 0;
                        selectedYearIndex -= 1;

                        monthSpinner.setSelection(0);
                        yearSpinner.setSelection(selectedYearIndex);
                    }

                } else {
                    selectedMonthIndex += 1;

                    monthSpinner.setSelection(selectedMonthIndex);
                }

                loadStats();

            }
        });

        return view;

    }

    /**
     * Sums credit and debit over every entry returned for the selected month and derives savings.
     * It then divides each total by the month's day count and writes all six amounts with two
     * decimals. It reads years, so it must not run before onCreateView has filled it.
     */
    public void loadStats() {

        int selectedYear = Integer.parseInt(years.get(selectedYearIndex));
        int selectedMonth = selectedMonthIndex;

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, selectedYear);
        cal.set(Calendar.MONTH, selectedMonth);
        cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
        // The month's number of days, used as the divisor for the averages: 28 or 29 for February,
        // 30 or 31 otherwise.
        int selectedMonthDaysCount = cal.getActualMaximum(Calendar.DATE);

        cal = Calendar.getInstance();
        // Only the hour is set, so the minutes, seconds and milliseconds of both range ends keep
        // the current clock values.
        cal.set(Calendar.HOUR_OF_DAY, 12);
        cal.set(Calendar.YEAR, selectedYear);
        cal.set(Calendar.MONTH, selectedMonth);
        cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
        Date firstDateOfSelectedMonth = cal.getTime();

        cal.set(Calendar.YEAR, selectedYear);
        cal.set(Calendar.MONTH, selectedMonth);
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        Date lastdateOfSelectedMonth = cal.getTime();

        // The range starts one day (86,400,000 ms) before the first of the month and ends on the
        // last day, both at noon, even across a clock change.
        Date startDate = new Date(firstDateOfSelectedMonth.getTime() - (24 * 3600 * 1000));
        // The end of the range is the month's last day at the same clock time as the start.
        Date endDate = new Date(lastdateOfSelectedMonth.getTime());

        List<AccountEntry> entry = null;
        try {
            // get() blocks this thread until the background query returns; an exception leaves
            // entry null.
            entry = new StatsDataTask(accountId, startDate.getTime(), endDate.getTime()).execute().get();
        } catch (Exception e) {

        }

        double totalIncome = 0.0;
        double totalExpense = 0.0;
        double totalSavings = 0.0;
        // Each returned entry adds both its credit and its debit, so one entry can count toward
        // both income and expense.
        for(int i=0; i<entry.size(); i++) {
            AccountEntry e = entry.get(i);
            totalIncome += e.credit;
            totalExpense += e.debit;
        }
        totalSavings = totalIncome - totalExpense;

        // For example, income 3000 and expense 3600 over a 30-day month give savings of -600 and
        // averages of 100, 120 and -20.
        double averageIncome = totalIncome/selectedMonthDaysCount;
        double averageExpense = totalExpense/selectedMonthDaysCount;
        // The divisor is positive, so averageSavings has the same sign as totalSavings, and the
        // color below follows the month's total.
        double averageSavings = totalSavings/selectedMonthDaysCount;

        // negative savings in red, otherwise green
        if(averageSavings < 0) {
            avgSavingsText.setTextColor(Color.parseColor("#F44336"));
            totalSavingsText.setTextColor(Color.parseColor("#F44336"));
        } else {
            avgSavingsText.setTextColor(Color.parseColor("#4CAF50"));
            totalSavingsText.setTextColor(Color.parseColor("#4CAF50"));
        }

        // English language with the stored country and exactly two fraction digits, so 2.5 prints
        // as 2.50. An empty symbol still leaves a leading space in each text.
        NumberFormat format = NumberFormat.getNumberInstance(new Locale("en", currencyCountry));
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);

        totalIncomeText.setText(currencySymbol + " " + format.format(totalIncome));
        totalExpenseText.setText(currencySymbol + " " + format.format(totalExpense));
        totalSavingsText.setText(currencySymbol + " " + format.format(totalSavings));

        avgIncomeText.setText(currencySymbol + " " + format.format(averageIncome));
        avgExpenseText.setText(currencySymbol + " " + format.format(averageExpense));
        avgSavingsText.setText(currencySymbol + " " + format.format(averageSavings));

    }

    /**
     * Fetches the account's entries for the given time range from the view model, off the main
     * thread.
     */
    private class StatsDataTask extends AsyncTask<Void, Void, List<AccountEntry>> {

        private int accountId;
        private long startTime, endTime;

        public StatsDataTask(int accountId, long startTime, long endTime) {
            this.accountId = accountId;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        protected List<AccountEntry> doInBackground(Void... voids) {
            viewModel.getEntriesInRange(accountId, startTime, endTime);
            // The list from the first call is not used; the second call's list is returned.
            return viewModel.getEntriesInRange(accountId, startTime, endTime);
        }
    }

}
