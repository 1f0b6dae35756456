/*
 * Shows, for one account, each month's income, expense and savings plus whole-year totals, for a
 * year picked from a spinner. onCreate reads the account id from the arguments. onCreateView reads
 * the currency settings, may add a banner and an interstitial ad, fills the rows with zeros and
 * fills the spinner. onResume then loads the selected year, and each later spinner selection
 * reloads it. loadYearData runs IncomeLoader and ExpenseLoader once per month, waits for each
 * result from the view model, and rebuilds the month rows and totals.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bradalix.accountmanagerplus.R;

import app.viewmodel.EntryViewModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AnnualReportFragment extends Fragment {

    public Spinner yearSpinner;
    public List<String> years;
    /**
     * Index into years; the default 0 is the current year, because years is filled in descending
     * order.
     */
    public int selectedYearIndex;

    public int accountId;
    public EntryViewModel viewModel;

    public InterstitialAd interstitialAd;
    public Activity activity;
    /**
     * Stays 0 until the first onResume; until then, spinner selections only record the index and
     * load no data.
     */
    public int resumed = 0;
    /**
     * Keeps the interstitial to at most one showing per fragment instance.
     */
    public int interstitialShownCount = 0;
    /**
     * Set in onCreateView, so loadYearData must not run before onCreateView has read these
     * settings.
     */
    public String currencyCountry;
    public String currencySymbol;
    public LinearLayout monthsLayout;
    public TextView totalIncomeView, totalExpenseView, totalSavingsView;

    //When the Fragment being instantiating for the first time
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Getting the passed variables from bundle at the onCreate() method of fragments
        Bundle bundle = getArguments();
        if (bundle != null) {
            // accountId stays 0 when no arguments were passed.
            accountId = bundle.getInt("AccId");
            String accName = bundle.getString("AccName");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = 1;
        try {
            // Any exception is swallowed, so a failed load leaves the earlier rows on screen.
            loadYearData(true);
        } catch (Exception e) {
        }
    }

    /**
     * With false it shows twelve zero rows and never reads years. With true, years and
     * selectedYearIndex must already be set, and it runs two loaders per month, 24 in all, waiting
     * on each result.
     */
    public void loadYearData(Boolean calculateValues) {
        ArrayList<String> months = new ArrayList<>();
        ArrayList<Double> income = new ArrayList<>();
        ArrayList<Double> expense = new ArrayList<>();
        ArrayList<Double> saved = new ArrayList<>();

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

        Double totalIncome, totalExpense, totalSavings;
        totalIncome = totalExpense = totalSavings = 0D;
        if (!calculateValues) {
            for (int i = 0; i < 12; i++) {
                income.add(0D);
                expense.add(0D);
                saved.add(0D);
            }
        } else {
            // The spinner entries are the year as text, so parsing the selected entry gives the
            // calendar year.
            int year = Integer.parseInt(years.get(selectedYearIndex));
            Calendar cal = Calendar.getInstance();

            for (int monthIndex = 0; monthIndex < 12; monthIndex++) {
                Date startDate, endDate;

                // Getting start and end date
                cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 12);
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthIndex);
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
                startDate = cal.getTime();

                // The same calendar is now on day 1 at noon, so setting the month's actual maximum
                // day gives its last day. In a leap year, month index 1 ends on day 29.
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthIndex);
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                endDate = cal.getTime();


                // The range starts one day before the month's first day at noon (set above). It
                // runs from the previous month's last day at noon to this month's last day at
                // noon, even across a clock change.
                long startMillis = startDate.getTime() - 86400000L; // Subtracting 1 day
                long endMillis = endDate.getTime();

                Double inc = 0D, exp = 0D;
                // Getting income and expense in range
                try {
                    // execute().get() blocks until the background result is ready. If a loader
                    // throws, inc or exp keeps its 0 default, so a failed expense query still
                    // records the income.
                    inc = (Double) new IncomeLoader(accountId, startMillis, endMillis).execute().get();
                    exp = (Double) new ExpenseLoader(accountId, startMillis, endMillis).execute().get();
                } catch (Exception e) {
                }

                income.add(inc);
                expense.add(exp);
                // A month with 1500 income and 2000 expense records -500 saved, which later gets
                // the negative color.
                saved.add(inc - exp);

                totalIncome += inc;
                totalExpense += exp;
                totalSavings += (inc - exp);
            }
        }

        NumberFormat fnf = null;
        // Locale("en", country) sets the grouping style, and both fraction limits are 2, so 1234.5
        // prints as 1,234.50.
        fnf = NumberFormat.getNumberInstance(new Locale("en", currencyCountry));
        fnf.setMaximumFractionDigits(2);
        fnf.setMinimumFractionDigits(2);
        // Clears the previous rows so a reload replaces them instead of adding twelve more.
        monthsLayout.removeAllViews();
        for (int i = 0; i < 12; i++) {
            View view;
            try {
                // getActivity() can return null once the fragment is detached. The resulting
                // exception falls back to the Activity stored in onAttach.
                view = getActivity().getLayoutInflater().inflate(R.layout.annual_report_month_item, null);
            } catch (Exception e) {
                view = activity.getLayoutInflater().inflate(R.layout.annual_report_month_item, null);
            }
            TextView monthName = view.findViewById(R.id.monthName);
            TextView monthIncome = view.findViewById(R.id.monthIncome);
            TextView monthExpense = view.findViewById(R.id.monthExpense);
            TextView monthSaved = view.findViewById(R.id.monthSaved);

            monthName.setText(months.get(i));
            monthIncome.setText(currencySymbol + " " + fnf.format(income.get(i)));
            monthExpense.setText(currencySymbol + " " + fnf.format(expense.get(i)));
            monthSaved.setText(currencySymbol + " " + fnf.format(saved.get(i)));
            // Zero counts as non-negative and gets the same color as a gain.
            if (saved.get(i) >= 0)
                monthSaved.setTextColor(Color.parseColor("#4CAF50"));
            else
                monthSaved.setTextColor(Color.parseColor("#F44336"));
            monthsLayout.addView(view);
        }

        totalIncomeView.setText(currencySymbol + " " + fnf.format(totalIncome));
        totalExpenseView.setText(currencySymbol + " " + fnf.format(totalExpense));
        totalSavingsView.setText(currencySymbol + " " + fnf.format(totalSavings));
        if (totalSavings >= 0)
            totalSavingsView.setTextColor(Color.parseColor("#4CAF50"));
        else
            totalSavingsView.setTextColor(Color.parseColor("#F44336"));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an Activity context is kept, to serve as the inflater fallback in loadYearData.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tab5_fragment_of_entries, container, false);

        TextView notificationTextView = view.findViewById(R.id.proVersionExpiryNotifyTextView);

        yearSpinner = view.findViewById(R.id.yearSpinner);

        Calendar rightNow = Calendar.getInstance();
        long now = rightNow.getTimeInMillis();

        SharedPreferences settings = getContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        // A missing expiry reads as 0, which the current time always exceeds, so an account with
        // no stored expiry counts as expired.
        long validUpto = settings.getLong("proExpirationDate", 0);
        int openCountForAppAd = getContext().getResources().getInteger(R.integer.appOpenTresholdForAd);
        int appOpenCounter = settings.getInt("appOpenCounter", -1);
        // Ads appear only after more app opens than the configured threshold and once the expiry
        // has passed. Otherwise the notice view is hidden and no ads are created.
        if (!(appOpenCounter > openCountForAppAd && now > validUpto)) {
            notificationTextView.setVisibility(View.GONE);
        } else {
            // Adding Banner ads
            LinearLayout linearLayout = view.findViewById(R.id.linearLayoutForBannerAd);
            AdView ad = new AdView(getContext());
            ad.setAdSize(AdSize.BANNER);
            ad.setAdUnitId(getResources().getString(R.string.tab5OfEntriesActivityBannerAd));
            linearLayout.addView(ad);
            AdRequest adRequest = new AdRequest.Builder().build();
            ad.loadAd(adRequest);

            // Loading the interstitial ad
            interstitialAd = new InterstitialAd(getContext());
            String id = getResources().getString(R.string.tab5FragmentOnEntriesAnnualReportInterstitialAd);
            interstitialAd.setAdUnitId(id);

            // Create ad request
            adRequest = new AdRequest.Builder().build();
            // Begin loading your interstitial
            interstitialAd.loadAd(adRequest);
        }
        // The view model is scoped to this fragment, and both loaders query it.
        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
        monthsLayout = view.findViewById(R.id.allMonthsLinearLayout);
        // Defaults are country "IN" and an empty symbol, so amounts then show as a leading space
        // plus the number.
        currencyCountry = settings.getString("currencyAmountFormatCountry", "IN");
        currencySymbol = settings.getString("currencySymbol", "");
        totalIncomeView = view.findViewById(R.id.totalIncomeTextView);
        totalExpenseView = view.findViewById(R.id.totalExpenseTextView);
        totalSavingsView = view.findViewById(R.id.totalSavingsTextView);

        // Runs after the month layout, total views and currency fields are assigned, because it
        // writes to all of them. The zero-filled branch does not need years, which is built below.
        loadYearData(false); // Shows zero values until a year is loaded

        // Populate spinner with years from the current one down to 2000
        years = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Index 0 is the current year and the last index is 2000, which matches the default
        // selectedYearIndex of 0.
        for (int i = currentYear; i >= 2000; i--) {
            years.add(String.valueOf(i));
        }

        // Create ArrayAdapter for the spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.style_spinner, years);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Set adapter for the spinner
        yearSpinner.setAdapter(adapter);

        // Set listener for spinner item selection
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedOption = years.get(position);
                selectedYearIndex = position;
                // Before the first resume, only the index is stored; onResume then loads whichever
                // year is selected.
                if (resumed == 1) {
                    loadYearData(true);
                    // Reuses the ad condition captured in onCreateView. When it holds,
                    // interstitialAd was created there, and an interstitial not yet loaded is just
                    // skipped for this selection.
                    if (interstitialShownCount == 0 && (appOpenCounter > openCountForAppAd && now > validUpto)) { // Showing ad only not in paid version (means expired Version)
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
        return view;
    }

    /**
     * Inner class, so doInBackground uses the fragment's viewModel; the caller casts its Object
     * result to Double.
     */
    public class ExpenseLoader extends AsyncTask {
        public int accountId;
        public long startMillis, endMillis;

        public ExpenseLoader(int accountId, long startMillis, long endMillis) {
            this.accountId = accountId;
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // A null debit total becomes 0.0, so the caller always gets a number to cast and add
            // up.
            return viewModel.getDebitInRange(accountId, startMillis, endMillis) == null ? 0.0D :
                    viewModel.getDebitInRange(accountId, startMillis, endMillis);
        }
    }


    /**
     * Mirrors ExpenseLoader but sums credits for the same account and millisecond range.
     */
    public class IncomeLoader extends AsyncTask {
        public int accountId;
        public long startMillis, endMillis;

        public IncomeLoader(int accountId, long startMillis, long endMillis) {
            this.accountId = accountId;
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // A null credit total becomes 0.0, so a month with no income shows zero and not a
            // failure.
            return viewModel.getCreditInRange(accountId, startMillis, endMillis) == null ? 0.0D :
                    viewModel.getCreditInRange(accountId, startMillis, endMillis);
        }
    }
}
