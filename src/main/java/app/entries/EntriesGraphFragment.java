/*
 * Shows an account's monthly income and expense for one chosen year as a grouped bar chart, with
 * optional banner and interstitial ads. onCreateView reads ad eligibility from shared preferences,
 * draws twelve zero-height month groups, fills the year spinner and wires its listener. onResume
 * then sets the resumed flag and redraws with real sums. For each month, loadChart runs
 * IncomeSumTask and ExpenseSumTask and waits on both, and both tasks query the shared
 * EntryViewModel. The spinner position, kept in selectedYearIndex, decides which year loadChart
 * reads.
 */
package app.entries;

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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bradalix.accountmanagerplus.R;

import app.viewmodel.EntryViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EntriesGraphFragment extends Fragment {

    /**
     * Set in onAttach; a host that does not implement GraphFragmentListener makes attaching throw.
     */
    private GraphFragmentListener listener; // communicator to activity

    /**
     * Taken from the "AccId" argument. It stays 0 when the fragment has no arguments, and
     * Bundle.getInt also gives 0 when the key is absent.
     */
    private int accountId;

    private EntryViewModel viewModel;

    /**
     * Created in onCreateView only when ads are enabled, so it stays null otherwise.
     */
    private InterstitialAd interstitialAd;

    /**
     * Set to 1 by onResume. Until then the year listener only records the index and neither
     * reloads the chart nor shows an ad.
     */
    private int resumed = 0;
    /**
     * The listener shows an interstitial only while this is 0 and then increments it, so at most
     * one is shown per fragment instance.
     */
    private int adShownCount = 0;

    private Spinner yearSpinner;
    private List<String> years;
    /**
     * Index into years, where 0 is the current year. It starts at 0, which matches the spinner's
     * default first item.
     */
    private int selectedYearIndex;

    private BarChart barChart;

    public EntriesGraphFragment() {
        // Required empty public constructor
    }

    public interface GraphFragmentListener {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if(bundle != null) {

            accountId = bundle.getInt("AccId");
            String accountName = getArguments().getString("AccName");

        }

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

        // Redraws the chart with real sums for the selected year. Any exception is swallowed, so
        // resuming does not fail on a chart error.
        try {
            loadChart(true);
            // loadChart already starts this animation; it is started again after the reload.
            barChart.animateY(1000);
        } catch (Exception e) {

        }


    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The listener interface is empty, but the host must still implement it or attaching fails
        // with a RuntimeException.
        if (context instanceof GraphFragmentListener) {
            listener = (GraphFragmentListener)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tab3_fragment_of_entries, container, false);

        TextView proVersionExpiryTextView = view.findViewById(R.id.proVersionExpiryNotifyTextView);
        yearSpinner = view.findViewById(R.id.yearSpinner);

        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        // Ads are enabled only when the app has been opened more times than the
        // appOpenTresholdForAd resource and the stored pro expiration time has passed. With no
        // stored expiration, the default 0 is below the current time, so only the counter decides.
        // With no stored counter, the default -1 is compared as is.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        long proExpirationDate = sharedPreferences.getLong("proExpirationDate", 0); // default value is 0
        int appOpenTresholdForAd = getActivity().getResources().getInteger(R.integer.appOpenTresholdForAd);
        final int appOpenCounter = sharedPreferences.getInt("appOpenCounter", -1);

        final boolean enableAds;

        if(appOpenCounter > appOpenTresholdForAd && currentTime > proExpirationDate) {
            enableAds = true;
        } else {
            enableAds = false;
            // The pro-expiry notice is hidden whenever ads are off and left visible when they are
            // on.
            proVersionExpiryTextView.setVisibility(View.GONE);
        }

        if(enableAds == true) {

            // banner ad setup start
            LinearLayout bannerAdLinearLayout = view.findViewById(R.id.linearLayoutForBannerAd);

            // The banner is built in code and added to the layout's container, so it exists only
            // when ads are enabled.
            AdView bannerAdView = new AdView(getActivity());
            bannerAdView.setAdSize(AdSize.BANNER);
            String bannerAdUnitId = getResources().getString(R.string.tab3OfEntriesActivityBannerAd);
            bannerAdView.setAdUnitId(bannerAdUnitId);

            bannerAdLinearLayout.addView(bannerAdView);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            bannerAdView.loadAd(adRequest);
            // banner ad setup finish

            // interstitial ad setup start
            interstitialAd = new InterstitialAd(getActivity());

            // The interstitial is requested here so that it may be loaded by the time the user
            // first changes the year.
            String interstitialAdUnirId = getResources().getString(R.string.tab3FragmentOnEntriesGraphInterstitialAd);
            interstitialAd.setAdUnitId(interstitialAdUnirId);

            AdRequest interstitialAdRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(interstitialAdRequest);
            // interstitial ad setup finish

        }

        barChart = view.findViewById(R.id.barChart);

        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);

        // This must pass false, because years is built only below. The false branch draws twelve
        // zero bars without reading years or selectedYearIndex.
        loadChart(false);

        // year array
        years = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // The list is descending: index 0 is the current year and the last index is 2000, so a
        // larger index means an older year.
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

                // Selections that arrive before onResume only store the index and leave the chart
                // as it is.
                if(resumed == 1) {

                    loadChart(true);

                    // The enableAds test short-circuits before interstitialAd is touched, so the
                    // null ad is never used when ads are off. An ad is shown only if it has
                    // finished loading.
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

        return view;

    }

    /**
     * Styles the chart and builds Income and Expense entries for months 0 to 11. It then either
     * replaces the values of the two existing data sets or creates them. With dataAvailable false,
     * every bar is 0 and nothing is queried. With true, years must already be filled.
     */
    public void loadChart(Boolean dataAvailable) {

        barChart.getAxisRight().setEnabled(false);
        barChart.setDrawBorders(true);
        barChart.setPinchZoom(true);
        barChart.setDragXEnabled(true);
        barChart.setDragYEnabled(true);
        barChart.setDrawGridBackground(false);
        barChart.getDescription().setEnabled(false);

        Legend l = barChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(true);
        l.setYOffset(0f);
        l.setTextSize(10);
        l.setYEntrySpace(0f);
        l.setXOffset(10f);

        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<BarEntry> entries2 = new ArrayList<>();

        if(dataAvailable == true) {

            int selectedYear = Integer.parseInt(years.get(selectedYearIndex));

            Calendar cal = Calendar.getInstance();

            for(int mC=0;mC<12;mC++) {
                // A fresh Calendar is used for each month, at noon, so both range ends fall at
                // noon.
                cal = Calendar.getInstance();
                // Only the hour is set, so the minutes, seconds and milliseconds keep the current
                // clock values.
                cal.set(Calendar.HOUR_OF_DAY, 12);

                cal.set(Calendar.YEAR, selectedYear);
                cal.set(Calendar.MONTH, mC);
                // The day is moved to the first of month mC before the same Calendar is asked for
                // that month's last day.
                cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
                Date firstdateOfPreviousMonth = cal.getTime();

                cal.set(Calendar.YEAR, selectedYear);
                cal.set(Calendar.MONTH, mC);
                cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
                Date lastdateOfPreviousMonth = cal.getTime();

                // The query starts one day (24 × 3600 × 1000 = 86,400,000 ms) before the first of
                // the month. endDate is the month's last day at the same clock time.
                Date startDate = new Date(firstdateOfPreviousMonth.getTime() - (24 * 3600 *1000));
                Date endDate = new Date(lastdateOfPreviousMonth.getTime());

                Double totalIncome = 0.0;
                Double totalExpense = 0.0;

                // Each task runs in the background, but get() blocks this thread until its sum is
                // ready. An exception leaves the unread sum at 0.0. If only the expense task
                // fails, the income sum already read is kept.
                try {
                    totalIncome = new IncomeSumTask(accountId, startDate.getTime(), endDate.getTime()).execute().get();
                    totalExpense = new ExpenseSumTask(accountId, startDate.getTime(), endDate.getTime()).execute().get();
                } catch (Exception e) {

                }


                // The Double is turned into a float through its text form, so 1250.5 becomes
                // 1250.5f. Each bar's x is its month index, 0 to 11.
                float totalIncomeFl = Float.valueOf(String.valueOf(totalIncome));
                entries.add(new BarEntry(mC, totalIncomeFl));

                float totalExpense2Fl = Float.valueOf(String.valueOf(totalExpense));
                entries2.add(new BarEntry(mC, totalExpense2Fl));

            }

        } else {

            for (int i = 0; i < 12; i++) {

                entries.add(new BarEntry(i, 0));
                entries2.add(new BarEntry(i, 0));

            }

        }

        // After the first draw, the chart holds Income at index 0 and Expense at index 1, in the
        // order the else branch adds them. Their values are replaced in place and the chart is
        // told to recompute.
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            BarDataSet set2 = (BarDataSet) barChart.getData().getDataSetByIndex(1);
            set1.setValues(entries);
            set1.notifyDataSetChanged();
            set2.setValues(entries2);
            set2.notifyDataSetChanged();
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();

        } else {

            BarDataSet set1 = new BarDataSet(entries, "Income");
            set1.setColor(Color.rgb(104, 241, 175));
            BarDataSet set2 = new BarDataSet(entries2, "Expense");
            set2.setColor(Color.rgb(255, 102, 0));

            BarData data = new BarData(set1, set2);
            data.setValueFormatter(new LargeValueFormatter());
            barChart.setData(data);

        }

        // Label i names month i, which matches the x values of the bar entries.
        final String[] months = new String[]{"JAN","FEB","MARCH","APRIL","MAY","JUNE","JULY","AUG","SEP","OCT","NOV","DEC"};

        XAxis xAxis = barChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(months));
        xAxis.setCenterAxisLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setGranularityEnabled(true);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(35f);
        leftAxis.setAxisMinimum(0f);

        // calc minimum and maximum x value
        float groupSpace = 0.08f;
        float barSpace = 0.06f;
        float barWidth = 0.4f;

        // The bar width is set before getGroupWidth, which uses it. Two sets give 2 × (0.4 + 0.06)
        // + 0.08 = 1.0, so each month group is one x unit wide and the axis maximum below is 0 +
        // 1.0 × 12 = 12.
        barChart.getBarData().setBarWidth(barWidth);
        XAxis xAxis2 = barChart.getXAxis();
        xAxis2.setAxisMinimum(0);

        // the x axis spans twelve bar groups
        XAxis xAxis_ = barChart.getXAxis();
        int months_ = 12;
        float x_ = 0;
        float y_ = x_ + barChart.getBarData().getGroupWidth(groupSpace, barSpace) * months_;
        xAxis_.setAxisMaximum(y_);

        float groupSpace_ = 0.08f;
        int fromX = 0;
        // groupBars places each month's two bars side by side from x 0, so group i spans i to i +
        // 1 and its centered label sits over it.
        barChart.groupBars(fromX, groupSpace_, barSpace);
        barChart.invalidate();
        barChart.animateY(1000);
        barChart.setExtraTopOffset(8f);

    }

    /**
     * Computes, off the main thread, the account's credit sum for the given time range, as
     * reported by the view model.
     */
    private class IncomeSumTask extends AsyncTask<Void, Void, Double> {

        private int accountId;
        private long startTime, endTime;

        public IncomeSumTask(int accountId, long startTime, long endTime) {
            this.accountId = accountId;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        protected Double doInBackground(Void... voids) {
            // A null sum becomes 0.0; otherwise the view model is asked a second time and that
            // answer is returned.
            return viewModel.getCreditInRange(accountId, startTime, endTime) == null ? 0.0 : viewModel.getCreditInRange(accountId, startTime, endTime);
        }
    }

    /**
     * Works like IncomeSumTask, but for the debit sum in the range.
     */
    private class ExpenseSumTask extends AsyncTask<Void, Void, Double> {

        private int accountId;
        private long startTime, endTime;

        public ExpenseSumTask(int accountId, long startTime, long endTime) {
            this.accountId = accountId;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        protected Double doInBackground(Void... voids) {
            // A null debit sum becomes 0.0; otherwise the value from a second call is returned.
            return viewModel.getDebitInRange(accountId, startTime, endTime) == null ? 0.0 : viewModel.getDebitInRange(accountId, startTime, endTime);
        }
    }

}
