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

import c.j.b.ViewModelProviders;

import com.github.mikephil.charting.charts.BarChart;
import com.bradalix.accountmanagerplus.R;

import d.b.a.a.d.h_2;
import d.b.a.a.k.g_2;
import d.c.b.b.a.AdRequest;
import d.c.b.b.a.AdSize;
import d.c.b.b.a.AdView;
import d.c.b.b.a.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Bar chart of income and expense per month for the year picked in yearSpinner. The host context
 * has to implement OnFragmentInteractionListener.
 */
public class ChartFragment extends Fragment {
    public OnFragmentInteractionListener listener;
    public Spinner yearSpinner;
    public List<String> years;
    public int yearIndex;
    public InterstitialAd interstitialAd;
    public BarChart barChart;
    public EntryViewModel viewModel;
    public int resumed = 0;
    public int adShownCount = 0;

    /**
     * Rebuilds the twelve monthly bar pairs. With loadData false every bar is 0 and years is never
     * read, which is why Q can call it before the year list exists. With true, years and yearIndex
     * must already be set.
     */
    public void updateChart(Boolean loadData){

        barChart.getAxisRight().a_4 = false;

        barChart.setDrawBorders(true);
        barChart.setPinchZoom(true);
        barChart.setDragXEnabled(true);
        barChart.setDragYEnabled(true);
        barChart.setDrawGridBackground(false);

        barChart.getDescription().a_4 = false;

        d.b.a.a.c.e_2 l = barChart.getLegend();
        l.h = d.b.a.a.c.e_2.e_3.TOP;
        l.g = d.b.a.a.c.e_2.c_2.RIGHT;
        l.i = d.b.a.a.c.e_2.d_2.VERTICAL;
        l.j = true;
        l.b(0);
        l.b = g_2.d(10);
        l.p = 0f;
        l.a(10f);

        List<d.b.a.a.d.c_2> barEntriesIncome = new ArrayList<>();
        List<d.b.a.a.d.c_2> barEntriesExpense = new ArrayList<>();

        // Placeholder bars at x 0 to 11, one per month, so the axis labels line up before any data
        // is loaded.
        if(loadData == false){

            for (int i = 0; i < 12; i++) {
                barEntriesIncome.add(new d.b.a.a.d.c_2(i, 0));
                barEntriesExpense.add(new d.b.a.a.d.c_2(i, 0));
            }

        }
        else {

            // years holds the newest year at index 0 and 2000 at the last index.
            int  year = Integer.parseInt(years.get(yearIndex));
            Calendar cal = Calendar.getInstance();

            for (int i = 0; i < 12; i++) {

                Double incomeInRange;
                Double expenseInRange;

                Double totalIncomeFromTask;
                Double totalExpenseFromTask;

                Date d1, d2;
                Calendar c1, c2;
                // A fresh instance keeps the current time of day, so both bounds below carry that
                // clock time.
                c1 = Calendar.getInstance();
                // the end date is taken from the same calendar, already moved to the first day of the month
                c2 = c1;

                c1.set(Calendar.YEAR, year);
                c1.set(Calendar.MONTH, i);
                c1.set(Calendar.DAY_OF_MONTH,
                        c1.getActualMinimum(Calendar.DAY_OF_MONTH));
                // getTime returns a new Date, so d1 keeps the first-day value even though c2 then
                // moves the same calendar.
                d1 = c1.getTime();

                c2.set(Calendar.YEAR, year);
                c2.set(Calendar.MONTH, i);
                c2.set(Calendar.DAY_OF_MONTH,
                        c2.getActualMaximum(Calendar.DAY_OF_MONTH));
                d2 = c2.getTime();

                Long startTime, endTime;

                // The start is pulled back one day (86,400,000 ms) and the end is left as is. For
                // March at 14:30 the range runs from the last day of February at 14:30 to 31 March
                // at 14:30.
                startTime = d1.getTime() - Long.valueOf(24 * 60 * 60 * 1000);
                endTime = d2.getTime() - Long.valueOf(0 * 60 * 60 * 1000);

                incomeInRange = 0.0;
                expenseInRange = 0.0;

                // get() blocks this thread until each query finishes: two waits per month, 24 per
                // call. If a query throws, the exception is dropped and any total not yet assigned
                // stays 0.0. An income total read before an expense failure is kept.
                try {
                    totalIncomeFromTask = new IncomeTotalTask(startTime, endTime).execute().get();
                    incomeInRange = totalIncomeFromTask + 0.00;

                    totalExpenseFromTask = new ExpenseTotalTask(startTime, endTime).execute().get();
                    expenseInRange = totalExpenseFromTask + 0.00;

                }catch (Exception e1){
                }
                // The double goes through its string form to become the float bar value.
                barEntriesIncome.add(new d.b.a.a.d.c_2(i, Float.valueOf(String.valueOf(incomeInRange))));
                barEntriesExpense.add(new d.b.a.a.d.c_2(i, Float.valueOf(String.valueOf(expenseInRange))));
            }
        }

        // Existing data is reused. Set 0 must be income and set 1 expense, the order they are
        // built in below.
        if(barChart.getData() != null && ((d.b.a.a.d.a) barChart.getData()).c() > 0) {

            h_2 set1 = (d.b.a.a.d.b_2) ((d.b.a.a.d.a) barChart.getData()).b(0);
            h_2 set2 = (d.b.a.a.d.b_2) ((d.b.a.a.d.a) barChart.getData()).b(1);

            set1.o = barEntriesIncome;
            set1.w0();
            set2.o = barEntriesExpense;
            set2.w0();
            ((d.b.a.a.d.a) barChart.getData()).a();
            barChart.m();

        } else {

            // The creation order fixes the indexes read back above: income first, expense second.
            d.b.a.a.d.b_2 barDataSet1 = new d.b.a.a.d.b_2(barEntriesIncome, "Income");
            barDataSet1.v0(Color.rgb(104, 241, 175));

            d.b.a.a.d.b_2 barDataSet2 = new d.b.a.a.d.b_2(barEntriesExpense, "Expense");
            barDataSet2.v0(Color.rgb(255, 102, 0));

            d.b.a.a.g.b.a dataSets[] = {barDataSet1, barDataSet2};

            d.b.a.a.d.a data = new d.b.a.a.d.a(dataSets);

            data.i(new d.b.a.a.e.d_2());

            barChart.setData(data);

        }

        // Labels are indexed by x value, 0 for January to 11 for December, matching
        // Calendar.MONTH.
        String monthName[] = {"JAN", "FEB", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUG", "SEP", "OCT", "NOV", "DEC"};

        d.b.a.a.c.h_2 xAxis = barChart.getXAxis();
        xAxis.p = 1f;
        xAxis.q = true;
        xAxis.f = new d.b.a.a.e.c_2(monthName);
        xAxis.u = true;
        xAxis.G = d.b.a.a.c.h_2.a.TOP;
        xAxis.q = true;

        d.b.a.a.c.i_2 leftAxis = barChart.getAxisLeft();
        leftAxis.f = new d.b.a.a.e.d_2();
        leftAxis.r = false;
        leftAxis.I = 35f;
        leftAxis.h(0f);

        float barSpace = 0.08f;
        float groupSpace = 0.06f;

        barChart.getBarData().j = 0.4f;

        // 12 is one group per month. startYear is 0, the same starting x passed to s below.
        int startYear = 0, endYearOfGroups = 12;

        d.b.a.a.c.a xAxis1 = barChart.getXAxis();
        xAxis1.h(0);

        // Keep barSpace and groupSpace shared by this call and the grouping call below. The axis
        // bound is this result times 12, so both must use the same spacing.
        float groupSpaceWidth = barChart.getBarData().l(barSpace , groupSpace);
        d.b.a.a.c.a xAxis2 = barChart.getXAxis();
        xAxis2.A = true;
        xAxis2.B = startYear + groupSpaceWidth * endYearOfGroups;
        xAxis2.D = Math.abs(xAxis2.B - xAxis2.C);

        barChart.s(0, barSpace, groupSpace);

        barChart.invalidate();

        barChart.v.animateY(1000);

        barChart.setExtraTopOffset(8);

    }

    @Override
    public void N(Bundle savedInstanceState) {
        super.N(savedInstanceState);

        if (g != null) {
            String param1 = g.getString("param1");
            String param2 = g.getString("param2");
        }
    }

    @Override
    public void T() {
        super.T();
    }

    @Override
    public void Z() {
        super.Z();
    }

    @Override
    public void d0() {
        super.d0();
        // resumed gates the spinner listener, so selections made before this point do not reload
        // the chart or show an ad. Any exception from the reload is dropped.
        resumed = 1;
        try {
            updateChart(true);
            barChart.v.animateY(1000);
        } catch (Exception e) {
        }
    }

    @Override
    public void K(Context context) {
        super.K(context);
        // Throws for any host that does not implement the listener, so attaching elsewhere fails
        // at once.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View Q(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_tab3, container, false);

        final TextView proVersionExpiryNotifyView = rootView.findViewById(R.id.proVersionExpiryNotifyTextView);

        yearSpinner = rootView.findViewById(R.id.yearSpinner);

        final long currentTime = Calendar.getInstance().getTimeInMillis();

        SharedPreferences settings = l().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);

        // A missing expiry reads as 0, which any current time is past. A missing counter reads as
        // -1, which stays below any non-negative threshold.
        final long expiry = settings.getLong("proExpirationDate", 0);
        final int adTimeInterval = l().getResources().getInteger(R.integer.appOpenTresholdForAd);
        final int appOpenCounter = settings.getInt("appOpenCounter", -1);

        // interstitialAd is only created in this branch, and the spinner listener tests the same
        // condition before using it. Keep both conditions identical.
        if (appOpenCounter > adTimeInterval && currentTime > expiry) {

            LinearLayout adLinearLayout = rootView.findViewById(R.id.linearLayoutForBannerAd);
            AdView adBanner = new AdView(l());
            adBanner.setAdSize(AdSize.f);
            adBanner.setAdUnitId(u().getString(R.string.tab3OfAccountsActivityBannerAd));
            adLinearLayout.addView(adBanner);
            adBanner.a(new AdRequest.Builder().a());

            // Set up and load the interstitial ad shown when the year changes
            interstitialAd = new InterstitialAd(l());
            interstitialAd.c(u().getString(R.string.tab3FragmentGraphInterstitialAd));
            interstitialAd.b(new AdRequest.Builder().a());

        } else {
            proVersionExpiryNotifyView.setVisibility(View.GONE);
        }

        barChart = rootView.findViewById(R.id.barChart);

        // Both tasks read viewModel in the background, so it must be set before the first load.
        viewModel = ViewModelProviders.H(this).a(EntryViewModel.class);

        // Zero bars first, because years is still null here.
        updateChart(false);

        // fill in the years
        years = new ArrayList<>();

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Newest year first, down to 2000 inclusive. The list holds the current year minus 1999
        // entries.
        for (int i = year; i >= 2000; i--)
            years.add(String.valueOf(i));

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(l(), R.layout.style_spinner, years);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CharSequence slugText = years.get(position);
                yearIndex = position;

                // The spinner can report a selection on its own. Until d0 sets resumed, this only
                // records yearIndex.
                if (resumed == 1) {
                    updateChart(true);

                    // adShownCount limits the interstitial to one showing per fragment instance,
                    // and it is shown only once loaded.
                    if (adShownCount == 0 && appOpenCounter > adTimeInterval && currentTime > expiry) {
                        // display the interstitial after updating chart
                        if (interstitialAd.a()) {
                            interstitialAd.e();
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

    public interface OnFragmentInteractionListener {

    }

    /**
     * Sum of debits in [startTime, endTime] for the expense bars. A null total from the view model
     * becomes 0.00.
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

            return ((viewModel.getTotalDebitInRange(startTime, endTime) == null) ? 0.00 : (viewModel.getTotalDebitInRange(startTime, endTime).doubleValue()));

        }
    }
    /**
     * Sum of credits in [startTime, endTime] for the income bars. A null total becomes 0.00.
     */
    public class IncomeTotalTask extends AsyncTask<Void, Void, Double> {

        public long startTime;
        public long endTime;

        public IncomeTotalTask(long s, long e){
            startTime = s;
            endTime = e;
        }

        @Override
        protected Double doInBackground(Void... params) {

            return ((viewModel.getTotalCreditInRange(startTime, endTime) == null) ? 0.00 : (viewModel.getTotalCreditInRange(startTime, endTime).doubleValue()));

        }
    }

}
