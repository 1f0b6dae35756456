/*
 * Draws a grouped bar chart of income against expense for each month of a chosen year, inside a
 * fragment that may also show a banner ad and one interstitial ad. onCreateView sets up the ads,
 * draws an all-zero chart and fills the year spinner. onResume then sets resumed and redraws the
 * selected year, and after that each spinner selection redraws it too. updateChart builds the
 * millisecond range of each month and fetches that month's two totals through the inner tasks,
 * waiting on each one, so one redraw runs 24 background tasks in turn. The fields years,
 * yearIndex, resumed and adShownCount are shared between the lifecycle callbacks and the spinner
 * listener.
 */
package accounts.ui;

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

import app.viewmodel.EntryViewModel;

import androidx.lifecycle.ViewModelProviders;

import com.github.mikephil.charting.charts.BarChart;
import com.bradalix.accountmanagerplus.R;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChartFragment extends Fragment {
    /**
     * Set in onAttach to the host context; onAttach throws if the host does not implement the
     * nested interface.
     */
    public OnFragmentInteractionListener listener;
    public Spinner yearSpinner;
    /**
     * Year strings from the current year down to 2000, so index 0 is the current year and the last
     * index is 2000.
     */
    public List<String> years;
    /**
     * Position in years of the year on the chart; its default of 0 makes onResume draw the current
     * year before the user picks one.
     */
    public int yearIndex;
    /**
     * Created only when onCreateView decides to show ads, so it stays null otherwise; the spinner
     * listener repeats the same test before touching it.
     */
    public InterstitialAd interstitialAd;
    public BarChart barChart;
    public EntryViewModel viewModel;
    /**
     * Stays 0 until the first onResume, then becomes 1; the spinner listener redraws only when it
     * is 1.
     */
    public int resumed = 0;
    /**
     * Counts interstitials shown by this fragment instance; the listener shows one only while this
     * is 0, so each instance shows at most one.
     */
    public int adShownCount = 0;

    /**
     * Rebuilds the twelve monthly bar pairs. With loadData false every bar is 0 and years is never
     * read, which is why onCreateView can call it before the year list exists. With true, years and yearIndex
     * must already be set.
     */
    public void updateChart(Boolean loadData){

        // Only the left axis carries values, so the chart has a single scale beside the bars.
        barChart.getAxisRight().setEnabled(false);

        barChart.setDrawBorders(true);
        barChart.setPinchZoom(true);
        barChart.setDragXEnabled(true);
        barChart.setDragYEnabled(true);
        barChart.setDrawGridBackground(false);

        barChart.getDescription().setEnabled(false);

        // The legend is drawn inside the chart at the top right, with its two entries stacked
        // vertically.
        Legend l = barChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(true);
        l.setYOffset(0);
        l.setTextSize(10);
        l.setYEntrySpace(0f);
        l.setXOffset(10f);

        List<BarEntry> barEntriesIncome = new ArrayList<>();
        List<BarEntry> barEntriesExpense = new ArrayList<>();

        // loadData must not be null, because comparing the Boolean with false unboxes it.
        if(loadData == false){

            for (int i = 0; i < 12; i++) {
                barEntriesIncome.add(new BarEntry(i, 0));
                barEntriesExpense.add(new BarEntry(i, 0));
            }

        }
        else {

            // Needs years filled by onCreateView and yearIndex within its range; for example,
            // index 2 with current year Y charts year Y − 2.
            int  year = Integer.parseInt(years.get(yearIndex));
            Calendar cal = Calendar.getInstance();

            // One pass per month; i is both the Calendar month (0 for January) and the bar's x
            // index.
            for (int i = 0; i < 12; i++) {

                Double incomeInRange;
                Double expenseInRange;

                Double totalIncomeFromTask;
                Double totalExpenseFromTask;

                Date d1, d2;
                Calendar c1, c2;
                // A fresh instance, moved to noon, so both bounds below fall at noon and the start,
                // a day less 24 hours, stays on the day before even across a clock change.
                c1 = Calendar.getInstance();
                c1.set(Calendar.HOUR_OF_DAY, 12);
                // the end date is taken from the same calendar, already moved to the first day of the month
                c2 = c1;

                c1.set(Calendar.YEAR, year);
                c1.set(Calendar.MONTH, i);
                c1.set(Calendar.DAY_OF_MONTH,
                        c1.getActualMinimum(Calendar.DAY_OF_MONTH));
                d1 = c1.getTime();

                c2.set(Calendar.YEAR, year);
                c2.set(Calendar.MONTH, i);
                c2.set(Calendar.DAY_OF_MONTH,
                        c2.getActualMaximum(Calendar.DAY_OF_MONTH));
                d2 = c2.getTime();

                Long startTime, endTime;

                // The start is pulled back one day (86,400,000 ms) and the end is left as is. For
                // March the range runs from the last day of February at noon to 31 March at noon,
                // so entries saved at midnight on the last day of February stay in February.
                startTime = d1.getTime() - Long.valueOf(24 * 60 * 60 * 1000);
                // Subtracting 0 leaves the end at the last day of the month, at the same clock
                // time as the start.
                endTime = d2.getTime() - Long.valueOf(0 * 60 * 60 * 1000);

                incomeInRange = 0.0;
                expenseInRange = 0.0;

                // execute() runs doInBackground off the main thread, and get() blocks this thread
                // until it returns, so both totals are ready before the bars are built. If either
                // task fails, the catch leaves 0.0, set above, for any total not yet assigned.
                try {
                    totalIncomeFromTask = new IncomeTotalTask(startTime, endTime).execute().get();
                    incomeInRange = totalIncomeFromTask + 0.00;

                    totalExpenseFromTask = new ExpenseTotalTask(startTime, endTime).execute().get();
                    expenseInRange = totalExpenseFromTask + 0.00;

                }catch (Exception e1){
                }
                // The Double becomes a float through its string form; for example, 1250.75 becomes
                // "1250.75" and then 1250.75f.
                barEntriesIncome.add(new BarEntry(i, Float.valueOf(String.valueOf(incomeInRange))));
                barEntriesExpense.add(new BarEntry(i, Float.valueOf(String.valueOf(expenseInRange))));
            }
        }

        // After the first call the chart already holds both data sets, so later calls replace
        // their values in place (set 0 for income, set 1 for expense) instead of building new
        // ones. The notify calls make the chart recompute its ranges from the new entries.
        if(barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {

            BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            BarDataSet set2 = (BarDataSet) barChart.getData().getDataSetByIndex(1);

            set1.setValues(barEntriesIncome);
            set1.notifyDataSetChanged();
            set2.setValues(barEntriesExpense);
            set2.notifyDataSetChanged();
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();

        } else {

            // Runs on the first call only; the labels, colours and order of the two sets fixed
            // here are reused by the branch above.
            BarDataSet barDataSet1 = new BarDataSet(barEntriesIncome, "Income");
            barDataSet1.setColor(Color.rgb(104, 241, 175));

            BarDataSet barDataSet2 = new BarDataSet(barEntriesExpense, "Expense");
            barDataSet2.setColor(Color.rgb(255, 102, 0));

            IBarDataSet dataSets[] = {barDataSet1, barDataSet2};

            BarData data = new BarData(dataSets);

            // LargeValueFormatter shortens the value labels drawn on the bars; for example, 1500
            // is shown as 1.5k.
            data.setValueFormatter(new LargeValueFormatter());

            barChart.setData(data);

        }

        // IndexAxisValueFormatter labels by index, so label i names month i, the same index the
        // entries were given before grouping.
        String monthName[] = {"JAN", "FEB", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUG", "SEP", "OCT", "NOV", "DEC"};

        XAxis xAxis = barChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(monthName));
        xAxis.setCenterAxisLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setGranularityEnabled(true);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(35f);
        // The axis starts at zero and leaves 35 percent of the range as spare space above the
        // tallest bar.
        leftAxis.setAxisMinimum(0f);

        float barSpace = 0.08f;
        float groupSpace = 0.06f;

        // The bar width must be set before getGroupWidth and groupBars, because both use it.
        barChart.getBarData().setBarWidth(0.4f);

        // 12 is one group per month. startX is 0, the same starting x passed to groupBars below.
        int startX = 0, groupCount = 12;

        XAxis xAxis1 = barChart.getXAxis();
        xAxis1.setAxisMinimum(0);

        // With two sets, the group width is 2 × (0.4 + 0.08) + 0.06 = 1.02, so twelve groups end
        // at 0 + 1.02 × 12 = 12.24, which becomes the axis maximum.
        float groupWidth = barChart.getBarData().getGroupWidth(barSpace , groupSpace);
        XAxis xAxis2 = barChart.getXAxis();
        xAxis2.setAxisMaximum(startX + groupWidth * groupCount);

        // groupBars moves each entry's x so that the pair for month i fills the slot from i × 1.02
        // to (i + 1) × 1.02, starting at x = 0. It needs at least two data sets, which both
        // branches above provide.
        barChart.groupBars(0, barSpace, groupSpace);

        barChart.invalidate();

        // Every redraw animates the bars rising over 1000 ms.
        barChart.animateY(1000);

        barChart.setExtraTopOffset(8);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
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
        // Set before drawing so that later spinner selections redraw. Any exception from
        // updateChart is caught and ignored, leaving whatever the chart last showed.
        resumed = 1;
        try {
            updateChart(true);
            // updateChart already started this animation; calling it here starts it again.
            barChart.animateY(1000);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the nested interface; otherwise attaching fails with a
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

        View rootView = inflater.inflate(R.layout.fragment_tab3, container, false);

        final TextView proVersionExpiryNotifyView = rootView.findViewById(R.id.proVersionExpiryNotifyTextView);

        yearSpinner = rootView.findViewById(R.id.yearSpinner);

        final long currentTime = Calendar.getInstance().getTimeInMillis();

        SharedPreferences settings = requireContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);

        // With nothing stored, the expiry reads as 0, so any current time is past it; the counter
        // reads as -1, which is below any threshold of 0 or more.
        final long expiry = settings.getLong("proExpirationDate", 0);
        final int adTimeInterval = requireContext().getResources().getInteger(R.integer.appOpenTresholdForAd);
        final int appOpenCounter = settings.getInt("appOpenCounter", -1);

        // Ads run only when the open counter is above the threshold and the current time is past
        // the expiry. Otherwise the notice view is hidden, so it appears only together with the
        // ads.
        if (appOpenCounter > adTimeInterval && currentTime > expiry) {

            LinearLayout adLinearLayout = rootView.findViewById(R.id.linearLayoutForBannerAd);
            AdView adBanner = new AdView(requireContext());
            adBanner.setAdSize(AdSize.BANNER);
            adBanner.setAdUnitId(getResources().getString(R.string.tab3OfAccountsActivityBannerAd));
            adLinearLayout.addView(adBanner);
            adBanner.loadAd(new AdRequest.Builder().build());

            // Set up and load the interstitial ad shown when the year changes
            interstitialAd = new InterstitialAd(requireContext());
            interstitialAd.setAdUnitId(getResources().getString(R.string.tab3FragmentGraphInterstitialAd));
            interstitialAd.loadAd(new AdRequest.Builder().build());

        } else {
            proVersionExpiryNotifyView.setVisibility(View.GONE);
        }

        barChart = rootView.findViewById(R.id.barChart);

        // The view model is scoped to this fragment; the inner tasks read it from a background
        // thread.
        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);

        updateChart(false);

        // fill in the years
        years = new ArrayList<>();

        // Counting down from the current year to 2000 puts the current year at index 0; if the
        // current year is Y, the list has Y − 1999 entries.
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
                // Stored before the resumed check so that onResume draws the chosen year even when
                // this callback fires early.
                yearIndex = position;

                // The spinner can report a selection on its own. Until onResume sets resumed, this only
                // records yearIndex.
                if (resumed == 1) {
                    updateChart(true);

                    // Uses the same ad test as onCreateView, so interstitialAd is non-null here.
                    // adShownCount stays 0 when the ad is not yet loaded, so a later selection can
                    // try again.
                    if (adShownCount == 0 && appOpenCounter > adTimeInterval && currentTime > expiry) {
                        // display the interstitial after updating chart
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

        return rootView;
    }

    /**
     * Has no methods; hosting activities implement it only to pass the check in onAttach.
     */
    public interface OnFragmentInteractionListener {

    }

    /**
     * As an inner class, the task reads the fragment's viewModel. The range is fixed when it is
     * constructed, and as an AsyncTask each instance can be executed once.
     */
    public class ExpenseTotalTask extends AsyncTask<Void, Void, Double> {

        public long startTime;
        public long endTime;

        public ExpenseTotalTask(long s, long e){
            startTime = s;
            endTime = e;
        }

        @Override
        protected Double doInBackground(Void... params) {

            // A null debit total, as for a range with no matching entries, becomes 0.00, so the
            // caller can add to it.
            return ((viewModel.getTotalDebitInRange(startTime, endTime) == null) ? 0.00 : (viewModel.getTotalDebitInRange(startTime, endTime).doubleValue()));

        }
    }
    public class IncomeTotalTask extends AsyncTask<Void, Void, Double> {

        public long startTime;
        public long endTime;

        public IncomeTotalTask(long s, long e){
            startTime = s;
            endTime = e;
        }

        @Override
        protected Double doInBackground(Void... params) {

            // Works like the expense task but with credit totals; a null total also becomes 0.00.
            return ((viewModel.getTotalCreditInRange(startTime, endTime) == null) ? 0.00 : (viewModel.getTotalCreditInRange(startTime, endTime).doubleValue()));

        }
    }

}
