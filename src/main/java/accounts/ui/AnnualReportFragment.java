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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import app.viewmodel.EntryViewModel;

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

/**
 * Shows income, expense and savings per month for the year picked in the spinner, plus totals for
 * the whole year.
 */
public class AnnualReportFragment extends Fragment {
    public EntryViewModel viewModel;
    public int resumed=0;
    public int interstitialShownCount =0;

    public Activity activity;
    public LinearLayout monthsLayout;

    // For Spinner
    public Spinner yearSpinner;
    public List<String> yearList;
    public int selectedYearIndex;
    public InterstitialAd interstitialAd;
    public String currencyCountry;
    public String currencySymbol;
    public TextView totalIncomeView;
    public TextView totalExpenseView;
    public TextView totalSavingsView;

    public AnnualReportFragment() {
        // Required empty public constructor
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onStop() {
        super.onStop();
    }

    /**
     * Reloads the selected year from the database on every resume. The resumed flag then lets
     * spinner selections reload too.
     */
    @Override public void onResume() {
        super.onResume();
        resumed=1;
        try {
            loadMonthlyTotals(true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    public void loadMonthlyTotals(Boolean fromDbFetch) {

        List<String> months = new ArrayList<>();
        List<Double> incomeList = new ArrayList<>();
        List<Double> expenseList = new ArrayList<>();
        List<Double> savingsList = new ArrayList<>();

        months.add("JANUARY");
        months.add("FEBRUARY");
        months.add("MARCH");
        months.add("APRIL");
        months.add("MAY");
        months.add("JUNE");
        months.add("JULY");
        months.add("AUGUST");
        months.add("SEPTEMBER");
        months.add("OCTOBER");
        months.add("NOVEMBER");
        months.add("DECEMBER");

        double totalIncome=0;
        double totalExpense=0;
        double totalSavings=0;

        if(!fromDbFetch) {
            for (int i = 0; i < 12; i++) {
                incomeList.add(0d);
                expenseList.add(0d);
                savingsList.add(0d);
            }
        } else {

            // yearList is built in onCreateView, and index 0 is the current year. Before that this
            // throws, and onResume swallows the exception.
            int selectedYear = Integer.parseInt(yearList.get(selectedYearIndex));
            Calendar cal = Calendar.getInstance();
            for (int i = 0; i < 12; i++) {
                // Start date for month
                cal = Calendar.getInstance();
                // Noon rather than the current time of day: the start, a day less 24 hours, then
                // stays on the day before the 1st even across a clock change, so entries saved at
                // midnight on that day are not taken into this month.
                cal.set(Calendar.HOUR_OF_DAY, 12);
                cal.set(Calendar.YEAR, selectedYear);
                // Day 1 first, so a short month is not rolled over into the next one
                cal.set(Calendar.DATE, 1);
                cal.set(Calendar.MONTH, i);
                cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
                Date monthStart = cal.getTime();

                // End date for month
                cal.set(Calendar.YEAR, selectedYear);
                cal.set(Calendar.MONTH, i);
                // This is the last day of the chosen month, for example 29 for February 2024 and
                // 28 for February 2023.
                cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                Date monthEnd = cal.getTime();

                // 86,400,000 ms is 24 × 60 × 60 × 1000. Both bounds are at noon (set above), so
                // with this shift (an hour off across a clock change) a month's range begins at the
                // same instant the previous month's range ends.
                Long monthStartMillis = monthStart.getTime()-86400000; // one day before the month start
                Long monthEndMillis = monthEnd.getTime();

                Double income = 0d, expense = 0d, saving = 0d;
                // The expense total is only queried when the income total was loaded
                try {
                    // get() blocks the calling thread until the background query returns, so one
                    // load waits on up to 24 queries in turn. If a query fails, its month keeps 0
                    // for that value.
                    income = new IncomeTotalTask(monthStartMillis, monthEndMillis).execute().get();

                    try {
                        expense = new ExpenseTotalTask(monthStartMillis, monthEndMillis).execute().get();
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }

                incomeList.add(income);
                expenseList.add(expense);
                saving = income - expense;
                savingsList.add(saving);
                totalIncome+=income;
                totalExpense+=expense;
                totalSavings+=saving;
            }
        }

        String languageCode="en";
        // The grouping style comes from the stored country, which defaults to "IN". Two fraction
        // digits are forced, so 12.5 shows as 12.50.
        Locale locale = new Locale(languageCode, currencyCountry);
        NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);

        // Each load clears the old rows first, so repeated loads never stack more than twelve
        // month rows.
        monthsLayout.removeAllViews();

        for (int i = 0; i < months.size(); i++) {
            View monthView;
            try {
                // If getActivity() throws, this falls back to the activity saved in onAttach. That activity
                // is only set when the context was an Activity.
                LayoutInflater inflater = getActivity().getLayoutInflater();
                monthView = inflater.inflate(R.layout.annual_report_month_item, null);
            } catch(Exception e) {
                monthView = activity.getLayoutInflater().inflate(R.layout.annual_report_month_item, null);
            }

            TextView monthName = monthView.findViewById(R.id.monthName);
            TextView monthIncome = monthView.findViewById(R.id.monthIncome);
            TextView monthExpense = monthView.findViewById(R.id.monthExpense);
            TextView monthSaved = monthView.findViewById(R.id.monthSaved);

            monthName.setText(months.get(i));
            monthIncome.setText(currencySymbol + " " + numberFormat.format(incomeList.get(i)));
            monthExpense.setText(currencySymbol + " " + numberFormat.format(expenseList.get(i)));
            monthSaved.setText(currencySymbol + " " + numberFormat.format(savingsList.get(i)));

            // A month with zero savings counts as non-negative and shows green.
            if (savingsList.get(i) >= 0) {
                monthSaved.setTextColor(Color.parseColor("#4CAF50")); // green
            } else {
                monthSaved.setTextColor(Color.parseColor("#F44336")); // red
            }

            monthsLayout.addView(monthView);
        }

        totalIncomeView.setText(currencySymbol + " " + numberFormat.format(totalIncome));
        totalExpenseView.setText(currencySymbol + " " + numberFormat.format(totalExpense));
        totalSavingsView.setText(currencySymbol + " " + numberFormat.format(totalSavings));
        totalSavingsView.setTextColor(totalSavings >= 0 ? Color.parseColor("#4CAF50") : Color.parseColor("#F44336"));
    }

    public class ExpenseTotalTask extends AsyncTask<Void, Void, Double> {
        public long startMillis;
        public long endMillis;

        public ExpenseTotalTask(long startMillis, long endMillis) {
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }

        @Override
        public Double doInBackground(Void... voids) {
            // A null total becomes 0.0, so expense is never null when subtracted. A non-null
            // result is queried twice.
            return viewModel.getTotalDebitInRange(startMillis, endMillis)==null ? 0.0 : viewModel.getTotalDebitInRange(startMillis, endMillis); // Get the total of all expenses
        }
    }

    public class IncomeTotalTask extends AsyncTask<Void, Void, Double> {
        public long startMillis;
        public long endMillis;

        public IncomeTotalTask(long startMillis, long endMillis) {
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }

        @Override
        public Double doInBackground(Void... voids) {
            return viewModel.getTotalCreditInRange(startMillis, endMillis)==null ? 0.0 : viewModel.getTotalCreditInRange(startMillis, endMillis); // Get the total of all income
        }
    }

    @Override
    public void onAttach(Context context1) {
        super.onAttach(context1);
        if (context1 instanceof Activity){
            activity=(Activity) context1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View annualReportView = inflater.inflate(R.layout.fragment_tab5, container, false);

        // Year Spinner setup
        TextView proVersionExpiryNotifyTextView = annualReportView.findViewById(R.id.proVersionExpiryNotifyTextView);
        yearSpinner = annualReportView.findViewById(R.id.yearSpinner);
        // Ads are shown only after enough app launches and when no pro period is active
        long timeStampOfToday= Calendar.getInstance().getTimeInMillis();
        // The defaults 0 and -1 mean an expiry date of zero never blocks ads, and a missing launch
        // counter never passes the threshold.
        final SharedPreferences preferences = requireContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        long timestampOfAdRemoveDate= preferences.getLong("proExpirationDate",0);
        int appOpeningTresholdForAd=requireContext().getResources().getInteger(R.integer.appOpenTresholdForAd);
        int appLaunchCountTillNow= preferences.getInt("appOpenCounter",-1);
        // Both comparisons are strict, so a launch count equal to the threshold shows no ads.
        if(appLaunchCountTillNow>appOpeningTresholdForAd && timeStampOfToday>timestampOfAdRemoveDate) {

            LinearLayout linearLayoutForBannerAd = annualReportView.findViewById(R.id.linearLayoutForBannerAd);

            AdView adViewBanner = new AdView(requireContext());
            AdSize adSize = AdSize.BANNER;
            adViewBanner.setAdSize(adSize);
            adViewBanner.setAdUnitId(getResources().getString(R.string.tab5OfAccountsActivityBannerAd));
            linearLayoutForBannerAd.addView(adViewBanner);
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewBanner.loadAd(adRequest);

            interstitialAd = new InterstitialAd(requireContext());
            String adId = getResources().getString(R.string.tab5FragmentAnnualReportInterstitialAd);
            interstitialAd.setAdUnitId(adId);
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialAdRequest);

        } else{
            proVersionExpiryNotifyTextView.setVisibility(View.GONE);
        }

        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);

        monthsLayout = annualReportView.findViewById(R.id.allMonthsLinearLayout);
        currencyCountry = preferences.getString("currencyAmountFormatCountry","IN");
        currencySymbol = preferences.getString("currencySymbol","");

        totalIncomeView = annualReportView.findViewById(R.id.totalIncomeTextView);
        totalExpenseView = annualReportView.findViewById(R.id.totalExpenseTextView);
        totalSavingsView = annualReportView.findViewById(R.id.totalSavingsTextView);

        // This must run after monthsLayout, the currency values and the total views are assigned,
        // since it writes to all of them. It shows twelve zero rows without touching the database.
        loadMonthlyTotals(false);  //this is to inflate when the fragment is shown first time.. second use in the spinner will be used for loading it from database and to be shown the total and updated values

        // Populate years from current year down to 2000
        yearList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // The list runs newest first, down to 2000, so the spinner starts on the current year.
        for (int year = currentYear; year >= 2000; year--) {
            yearList.add(String.valueOf(year));
        }

        // Create adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                requireContext(), R.layout.style_spinner, yearList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(adapter);

        // Set listener
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedYear = yearList.get(position);
                selectedYearIndex=position;
                // Selections made before onResume has run are not loaded here, because onResume loads the
                // selected year itself.
                if(resumed==1) {
                    loadMonthlyTotals(true);
                    // interstitialAd is only created when this same launch-count and pro-date
                    // condition held in onCreateView, so the check also keeps it from being null
                    // here. The ad is shown at most once per fragment instance.
                    if(interstitialShownCount==0 && appLaunchCountTillNow>appOpeningTresholdForAd && timeStampOfToday>timestampOfAdRemoveDate) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            interstitialShownCount++;
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        return annualReportView;
    }
}
