/*
 * Shows the total and the per-day average of income, expense and savings for one chosen month of
 * one year, formatted with the stored currency settings, inside a fragment that may also show a
 * banner ad and one interstitial ad. onCreate reads the currency settings. onCreateView sets up
 * the ads, the six text views, a year spinner, a month spinner preset to the current month, and
 * buttons for the previous and next month. onResume sets resumed and calls updateStats, which
 * fetches the month's entries through TotalsTask and writes the text views. The spinners and the
 * buttons share yearIndex and monthIndex; the spinners recompute only after resumed is set, while
 * the buttons always recompute.
 */
package accounts.ui;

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

import androidx.fragment.app.Fragment;

import app.data.entry.AccountEntry;
import app.viewmodel.EntryViewModel;

import androidx.lifecycle.ViewModelProviders;

import com.bradalix.accountmanagerplus.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StatsFragment extends Fragment {

    public TextView totalIncomeView;
    public TextView totalExpenseView;
    public TextView totalSavingsView;

    public TextView avgIncomeView;
    public TextView avgExpenseView;
    public TextView avgSavingsView;

    public Spinner yearSpinner;
    public Spinner monthSpinner;
    /**
     * Year strings from the current year down to 2000; index 0 is the current year, so moving back
     * in time raises yearIndex.
     */
    public List<String> years;
    public List<String> months;
    /**
     * Positions in years and months that updateStats reads; yearIndex starts at 0 (the current
     * year), and onCreateView sets monthIndex to the current month.
     */
    public int yearIndex;
    public int monthIndex;

    public EntryViewModel viewModel;

    /**
     * Created only when onCreateView decides to show ads; both spinner listeners repeat that test
     * before using it.
     */
    public InterstitialAd interstitialAd;

    public SharedPreferences preferences;
    /**
     * currencyCountry falls back to "IN" and becomes the country of the number format's locale in
     * updateStats.
     */
    public String currencySymbol;
    public String currencyCountry;

    /**
     * Stays 0 until the first onResume, then becomes 1; only the spinner listeners check it.
     */
    public int resumed = 0;
    /**
     * The listeners show an interstitial only while this is 0, so each fragment instance shows at
     * most one.
     */
    public int adShownCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The settings are read once here, so a currency change shows only after onCreate runs again.
        preferences = requireContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        currencySymbol = preferences.getString("currencySymbol", "");
        currencyCountry = preferences.getString("currencyAmountFormatCountry", "IN");
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public OnFragmentInteractionListener listener;

    public StatsFragment() {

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
        // resumed is set before the call so that later spinner selections recompute; an exception
        // from updateStats is caught, and the views keep their old text.
        try{updateStats();}catch (Exception e){
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            Activity activity = (Activity) context;
        }
        // The host activity must implement the nested interface; otherwise attaching throws a
        // RuntimeException that names the context.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_tab4, container, false);

        final TextView proVersionExpiryNotifyView;
        proVersionExpiryNotifyView = rootView.findViewById(R.id.proVersionExpiryNotifyTextView);

        final Long expiry;

        final boolean goodToShowAd;

        final Long adTimeInterval;
        final Long appOpenCounterint;

        Calendar calendar;
        long currentTime;

        calendar = Calendar.getInstance();

        currentTime = calendar.getTimeInMillis();

        SharedPreferences settings;

        settings = requireContext().getSharedPreferences("com.bradalix.accountmanager",Context.MODE_PRIVATE);

        // With nothing stored, the expiry reads as 0, so any current time is past it.
        expiry = settings.getLong("proExpirationDate", 0);

        adTimeInterval = Long.valueOf(requireContext().getResources().getInteger(R.integer.appOpenTresholdForAd));

        // A missing counter reads as -1; it is boxed to Long so it can be compared with the Long
        // threshold.
        appOpenCounterint  = Long.valueOf(settings.getInt("appOpenCounter", -1));

        // Ads run only when the counter is above the threshold and the time is past the expiry.
        // Otherwise the notice is hidden, so it appears only together with the ads.
        if(appOpenCounterint > adTimeInterval  && currentTime > expiry){
            goodToShowAd = true;
        }
        else{
            goodToShowAd = false;
            proVersionExpiryNotifyView.setVisibility(View.GONE);
        }

        if(goodToShowAd){

            LinearLayout adLinearLayout = rootView.findViewById(R.id.linearLayoutForBannerAd);
            AdView adBanner = new AdView(requireContext());
            adBanner.setAdSize(AdSize.BANNER);
            adBanner.setAdUnitId((getResources().getString(R.string.tab4OfAccountsActivityBannerAd)));
            adLinearLayout.addView(adBanner);

            AdRequest adRequest = new AdRequest.Builder().build();

            adBanner.loadAd(adRequest);

            // Set up and load the interstitial ad for this tab
             interstitialAd = new InterstitialAd((requireContext()));
             interstitialAd.setAdUnitId((getResources().getString(R.string.tab4FragmentStatsInterstitialAd)));
            interstitialAd.loadAd(new AdRequest.Builder().build());

        }

        totalIncomeView = (TextView) rootView.findViewById(R.id.totalIncomeTextView);
            totalExpenseView = (TextView) rootView.findViewById(R.id.totalExpenseTextView);
            totalSavingsView = (TextView) rootView.findViewById(R.id.totalSavingsTextView);

        avgIncomeView = (TextView) rootView.findViewById(R.id.avgIncomeTextView);
        avgExpenseView = (TextView) rootView.findViewById(R.id.avgExpenseTextView);
        avgSavingsView = (TextView) rootView.findViewById(R.id.avgSavingsTextView);

        yearSpinner = rootView.findViewById(R.id.yearSpinner);
        monthSpinner = rootView.findViewById(R.id.monthSpinner);

        // Scoped to this fragment; TotalsTask reads it from a background thread.
        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);

        // fill in the years

        years = new ArrayList<>();

        // Counting down to 2000 matches the button logic below, where the last index is the oldest
        // year and index 0 is the newest.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = year; i >= 2000; i--)
            years.add(String.valueOf(i));

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(requireContext(), R.layout.style_spinner, years);

        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CharSequence selectedYear = years.get(position);
                // Stored before the resumed check so that onResume and the month buttons use the
                // chosen year even when this callback fires early.
                yearIndex = position;

                    if ( resumed == 1 ){
                        updateStats();

                        // The ad test matches the one that created interstitialAd, so it is
                        // non-null here; adShownCount rises only when an ad is actually shown.
                        if(adShownCount == 0)
                            if(appOpenCounterint > adTimeInterval  && currentTime > expiry){
                                // display the interstitial after updating the stats
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                    adShownCount++;
                                } else {
                                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                                }
                            }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        //initialise months

        months = new ArrayList<>();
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

        ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(requireContext(), R.layout.style_spinner, months);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        monthSpinner.setAdapter(monthAdapter);
        //set current month as default

        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        // monthIndex is also set directly, so updateStats has the current month from the first
        // onResume. The resumed guard in the listener below keeps an early selection callback from
        // recomputing.
        monthSpinner.setSelection(currentMonth);

        String monthName = months.get(currentMonth);

        monthIndex = currentMonth;

        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                CharSequence selectedMonth = months.get(position);
                // Follows the year listener: the index is stored first, and recomputing and the ad
                // wait until after resume.
                monthIndex = position;

                 if ( resumed == 1 ){
                     updateStats();

                     if(adShownCount == 0)
                         if(appOpenCounterint > adTimeInterval  && currentTime > expiry){
                             // display the interstitial after updating the stats
                             if (interstitialAd.isLoaded()) {
                                 interstitialAd.show();
                                 adShownCount++;
                             } else {
                                 Log.d("TAG", "The interstitial wasn't loaded yet.");
                             }
                         }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        Button previousMonthButton, nextMonthButton;
        previousMonthButton = (Button) rootView.findViewById(R.id.previousMonthButton);
        nextMonthButton = (Button) rootView.findViewById(R.id.nextMonthButton);

        previousMonthButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Going back from January needs the previous year, which is the next index because
                // years runs downward; at the last index (2000) there is none, and only a toast
                // appears.
                if (monthIndex == 0){
                    // the oldest year in the list has no previous year
                    if (yearIndex == years.size() - 1)
                        Toast.makeText(requireContext(), "Previous Year Data Not Available", Toast.LENGTH_LONG).show();
                    else {
                        // The indices are set before setSelection, so the updateStats call below
                        // sees the new month at once. A changed selection is also reported to the
                        // spinner listeners, which may recompute again once the fragment has
                        // resumed.
                        monthIndex = 11;
                        yearIndex = yearIndex + 1;
                        monthSpinner.setSelection(11);
                        yearSpinner.setSelection(yearIndex);
                    }
                }
                else{
                    monthIndex = monthIndex - 1;
                    monthSpinner.setSelection(monthIndex);
                }
                // Runs in every branch, including after the toast, so the views are recomputed
                // even when the month did not change.
                updateStats();

            }

        });

        nextMonthButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // From December, the next month lies in the following year at index yearIndex − 1;
                // at index 0, the current year, there is no next year.
                if(monthIndex == 11){
                    if(yearIndex == 0)
                        Toast.makeText(requireContext(), "Next Year Data Not Available", Toast.LENGTH_LONG).show();
                    else{
                        monthIndex = 0;
                        yearIndex = yearIndex - 1;
                        monthSpinner.setSelection(0);
                        yearSpinner.setSelection(yearIndex);
                    }
                }
                else {
                    monthIndex = monthIndex + 1;
                    monthSpinner.setSelection(monthIndex);
                }
                // As in the previous-month handler, this runs in every branch.
                updateStats();
            }

        });
        return rootView;
    }


    public void updateStats(){

        // Needs years filled by onCreateView; for example, yearIndex 1 with current year Y
        // searches year Y − 1.
        int searchYear =  Integer.parseInt(years.get(yearIndex));
        // monthIndex is already the Calendar month number, from 0 for January to 11 for December.
        int searchMonth = monthIndex + 0;

        // Only a default; it is replaced below by the real length of the chosen month.
        int totalNumberofDays = 30;

        Date d1, d2;
        Calendar c1, c2;
        // A fresh instance; only its hour is moved (to noon, below), so both bounds carry the same clock time.
        c1 = Calendar.getInstance();
        // At noon, so the start, a day less 24 hours, stays on the previous month's last day.
        c1.set(Calendar.HOUR_OF_DAY, 12);

        c1.set(Calendar.YEAR, searchYear);
        c1.set(Calendar.MONTH, searchMonth);
        c1.set(Calendar.DAY_OF_MONTH,
                c1.getActualMinimum(Calendar.DAY_OF_MONTH));
        d1 = c1.getTime();

        // The day count for the averages: 31 for March, 30 for April, and 28 or 29 for February
        // depending on the year.
        totalNumberofDays =  c1.getActualMaximum(Calendar.DAY_OF_MONTH);

        // the end date is taken from the same calendar, already moved to the first day of the month
        c2 = c1;
        c2.set(Calendar.YEAR, searchYear);
        c2.set(Calendar.MONTH, searchMonth);
        c2.set(Calendar.DAY_OF_MONTH,
                c2.getActualMaximum(Calendar.DAY_OF_MONTH));
        d2 = c2.getTime();

        Long startTime, endTime;

        // 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in an int. The start is one day before
        // the first of the month at the same clock time; for April the range runs from 31 March to
        // 30 April.
        startTime = d1.getTime() - Long.valueOf(24 * 60 * 60 * 1000);
        endTime = d2.getTime() - Long.valueOf(0 * 60 * 60 * 1000);

        double totalIncome = 0;
        double totalExpense = 0;

        List<AccountEntry> entriesInRange = null;

        try {

            // execute() runs the query off the main thread, and get() blocks here until the list
            // is returned.
            entriesInRange = new TotalsTask(startTime, endTime).execute().get();

        }catch (Exception e1){
        }

        // Each entry adds its credit to income and its debit to expense, so an entry with both
        // fields set counts in both totals.
        for(int i=0; i<entriesInRange.size(); i++){
            totalIncome = totalIncome + entriesInRange.get(i).credit;
            totalExpense = totalExpense + entriesInRange.get(i).debit;
        }

        // For example, income of 3,000 and expense of 3,600 give savings of −600, or an average of
        // −20.00 over a 30-day month.
        double totalSavings = totalIncome - totalExpense;

        // The averages divide by every day of the month, not only the days with entries: income of
        // 3,000 in a 30-day month gives 100.00 per day.
        double avgIncome = (totalIncome) / (double) (totalNumberofDays);
        double avgExpense = (totalExpense) / (double) (totalNumberofDays);
        double avgSavings = (totalSavings) / (double) (totalNumberofDays);

        // Negative savings use the first colour for both savings views; zero or more uses the
        // second.
        if(totalSavings < 0){
            totalSavingsView.setTextColor(Color.parseColor("#F44336"));
            avgSavingsView.setTextColor(Color.parseColor("#F44336"));
        } else{
            totalSavingsView.setTextColor(Color.parseColor("#4CAF50"));
            avgSavingsView.setTextColor(Color.parseColor("#4CAF50"));
        }

        // The stored country decides the grouping and decimal separators. Fraction digits are
        // fixed at two, so 12.5 shows as 12.50 and longer fractions are rounded to two places.
        NumberFormat formatter = NumberFormat.getNumberInstance(new Locale("en", currencyCountry));
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);

        // Each value is written as the currency symbol, a space and the formatted number.
        totalIncomeView.setText(currencySymbol + " " + formatter.format(totalIncome));
        totalExpenseView.setText(currencySymbol + " " + formatter.format(totalExpense));
        totalSavingsView.setText(currencySymbol + " " + formatter.format(totalSavings));

        avgIncomeView.setText(currencySymbol + " " + formatter.format(avgIncome));
        avgExpenseView.setText(currencySymbol + " " + formatter.format(avgExpense));
        avgSavingsView.setText(currencySymbol + " " + formatter.format(avgSavings));

    }

    /**
     * Returns every entry in the range, so updateStats can sum credit and debit itself; as an
     * inner class, it reads the fragment's viewModel.
     */
    public class TotalsTask extends AsyncTask<Void, Void, List<AccountEntry>> {

        public long startTime;
        public long endTime;

        public TotalsTask(long s, long e){
            startTime = s;
            endTime = e;
        }

        @Override
        protected List<AccountEntry> doInBackground(Void... params) {

            viewModel.getEntriesBetweenDates(startTime, endTime);
            return viewModel.getEntriesBetweenDates(startTime, endTime);

        }
    }

    /**
     * Has no methods; the host activity implements it only to pass the check in onAttach.
     */
    public interface OnFragmentInteractionListener {

    }

}
