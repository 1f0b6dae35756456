/*
 * A fragment that shows one account's per-category totals for a chosen month as a pie chart, with
 * a list legend beside it. The month is picked with year and month spinners or previous/next
 * buttons, and an expense/income radio switch chooses which totals are shown. The choice lives in
 * shared fields: selectedYearIndex, selectedMonth and expenseMode. Each change calls
 * updatePieChart, which runs the view model query on a background task, waits for its result, and
 * rebuilds the chart data and the legend adapter. onCreateView draws an empty chart before the
 * years list exists, and spinner changes reload data only after onResume has set resumedFlag.
 * Banner and interstitial ads load only when a stored app-open counter exceeds a resource
 * threshold and a stored expiry time has passed.
 */
package app.entries;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import com.bradalix.accountmanagerplus.Activities.ManageCategoryActivity;
import com.bradalix.accountmanagerplus.Activities.ManageModeActivity;
import com.bradalix.accountmanagerplus.R;

import app.accounts.adapter.PieChartLegendAdapter;
import app.model.Config;
import app.viewmodel.BudgetViewModel;
import app.viewmodel.EntryViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Reads the account id from its arguments, and needs a host activity that implements
 * OnFragmentInteractionListener.
 */
public class MonthlyStatsFragment extends Fragment{

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; state
     * arrives through the arguments bundle instead.
     */
    public MonthlyStatsFragment() {}

    /**
     * Assigned in onCreateView; both load tasks read it from their background thread.
     */
    public BudgetViewModel statsViewModel;
    /**
     * Taken from the "AccId" argument; stays 0 when no arguments are supplied.
     */
    public int accountId;
    public PieChart pieChart;
    public InterstitialAd interstitialAd;
    public RadioButton expenseRadio;
    /**
     * Stays 0 until the first onResume and is never reset; the spinner listeners reload data only
     * once it is 1.
     */
    public int resumedFlag=0;
    /**
     * Counts interstitial displays; the spinner listeners show one only while this is 0, so at
     * most one per fragment instance.
     */
    public int interstitialShownCount=0;
    /**
     * True queries category debits, false queries category credits; also picks the chart's centre
     * caption.
     */
    public boolean expenseMode = true;
    public PieChartLegendAdapter adapter;
    public RecyclerView recyclerView;
    public Button manageCategoriesButton,manageModesButton;
    public Spinner yearSpinner,monthSpinner;
    public List<String> years;
    public List<String> months;
    /**
     * Index into years, where 0 is the current year and higher indexes are older years.
     */
    public int selectedYearIndex;
    /**
     * Calendar.MONTH value 0 to 11, which also indexes months and the month spinner.
     */
    public int selectedMonth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, accountId keeps its default of 0.
            accountId = getArguments().getInt("AccId");
            getArguments().getString("AccName");
        }
    }

    public OnFragmentInteractionListener listener;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Declares no methods; the host only has to implement it, or onAttach throws.
     */
    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumedFlag=1;
        try{
            updatePieChart(Boolean.TRUE);
        }catch(Exception e){

        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity a;
        if (context instanceof Activity) {
            a = (Activity) context;
        }
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Runs the debit query off the main thread. It has no onPostExecute, so the caller takes the
     * list from get(), which blocks until doInBackground returns.
     */
    public class ExpenseLoadTask extends AsyncTask<Void, Void, List<Config>> {

        public int accountId;
        public long startMillis;
        public long endMillis;

        public ExpenseLoadTask(int accountId, long startMillis, long endMillis) {
            this.accountId = accountId;
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }

        @Override
        public List<Config> doInBackground(Void... voids) {
            statsViewModel.getCategoryDebits(accountId, startMillis, endMillis);
            // The list returned here becomes the task's result, which updatePieChart reads through
            // get().
            return statsViewModel.getCategoryDebits(accountId, startMillis, endMillis);
        }
    }

    /**
     * Same as ExpenseLoadTask, but returns category credits for the same account and time window.
     */
    public class IncomeLoadTask extends AsyncTask<Void, Void, List<Config>> {

        public int accountId;
        public long startMillis;
        public long endMillis;

        public IncomeLoadTask(int accountId, long startMillis, long endMillis) {
            this.accountId = accountId;
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }

        @Override
        public List<Config> doInBackground(Void... voids) {
            statsViewModel.getCategoryCredits(accountId, startMillis, endMillis);
            return statsViewModel.getCategoryCredits(accountId, startMillis, endMillis);
        }
    }

    /**
     * Restyles the chart and replaces its data on every call, so the animation replays each time.
     * With loadData true it builds a time window for the selected month, loads debits or credits,
     * passes the same list to the legend adapter, and turns each row into a slice.
     */
    public void updatePieChart(Boolean loadData){
        pieChart.setUsePercentValues(true);

        pieChart.getDescription().setEnabled(false);

        pieChart.setExtraLeftOffset(5.f);
        pieChart.setExtraTopOffset(10.f);
        pieChart.setExtraRightOffset(5.f);
        pieChart.setExtraBottomOffset(5.f);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        if(expenseMode==true){
            SpannableString string = new SpannableString("EXPENSE\n%");
            // The span runs over the whole caption: "EXPENSE" is 7 characters plus the newline and
            // "%" makes 9, so all of it is enlarged 1.7 times.
            string.setSpan(new RelativeSizeSpan(1.7f), 0, 9, 0);
            pieChart.setCenterText(string);
        }else{
            SpannableString string = new SpannableString("INCOME\n%");
            // "INCOME" is 6 characters plus 2, so 8 covers the whole caption.
            string.setSpan(new RelativeSizeSpan(1.7f), 0, 8, 0);
            pieChart.setCenterText(string);
        }

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // Radii are percentages of the chart radius, so the 61 percent translucent circle shows as
        // a thin 3-point ring around the 58 percent hole.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // disable rotation of the chart by touch
        pieChart.setRotationEnabled(false);
        // Taps highlight a slice; the listener below is empty, so nothing else reacts to a
        // selection.
        pieChart.setHighlightPerTapEnabled(true);

        // add a selection listener
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }
            @Override
            public void onNothingSelected(){
            }
        });

        //animate the data

        pieChart.animateY(1400, Easing.EaseInOutQuad);


        // Configure the legend
        Legend l = pieChart.getLegend();
        // Positions the chart's own legend at the top right, stacked vertically and kept outside
        // the pie.
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        // entry label styling
        pieChart.setEntryLabelColor(Color.BLACK);
        pieChart.setEntryLabelTextSize(12f);

        // Stays empty when loadData is false, which gives a data set with no slices.
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        List<Config> dataTokens=null;

        // When loadData is false no query runs, and the chart is styled and drawn with an empty data
        // set. onCreateView makes that call before years is filled, so passing true there would read a null
        // list.
        if(loadData)
        {
            // years holds decimal strings, so index 0 parses to the current year.
            int year= Integer.parseInt(years.get(selectedYearIndex));
            int month=selectedMonth;

            Calendar calendar = Calendar.getInstance();
            // Noon is set before the date fields so that both dates below carry the same time of
            // day.
            calendar.set(Calendar.HOUR_OF_DAY, 12);

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            // getActualMinimum is read after YEAR and MONTH are set, so the minimum belongs to the
            // selected month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            Date firstDayOfMonth=calendar.getTime();

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            // getActualMaximum gives the selected month's length, so in a 30-day month this is day
            // 30 at noon.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date lastDayOfMonth=calendar.getTime();

            // 86400000 ms is one day, so the window opens a day before the first of the month. The
            // Calendar is at noon (set above), so both ends sit at noon, even across a clock change,
            // and the extra day covers the first day's earlier hours.
            Long startMillis =firstDayOfMonth.getTime() -86400000;
            // The window ends at noon on the month's last day. In a 30-day month it runs from noon
            // on the previous month's last day to noon on day 30.
            Long endMillis =lastDayOfMonth.getTime();

            try{
                if(expenseMode==true){
                    // execute().get() blocks the calling thread, here the UI thread, until the
                    // query returns. The adapter gets the same list, with true marking it as
                    // expenses.
                    dataTokens=new  ExpenseLoadTask(accountId,startMillis,endMillis).execute().get();
                    adapter.setItems(dataTokens,true);
                }else{
                    dataTokens=new  IncomeLoadTask(accountId,startMillis,endMillis).execute().get();
                    adapter.setItems(dataTokens,false);
                }
            }catch (Exception e){
                // Errors from the task or from get() are only printed; dataTokens is still read
                // below.
                e.printStackTrace();
            }

            for (int i=0;i<dataTokens.size();i++) {
                Config dataToken = dataTokens.get(i);
                // Each row becomes one slice: score, cast to float, is the value and label is the
                // slice name.
                entries.add(new PieEntry((float) dataToken.score, dataToken.label));
            }
        }

        // An empty label keeps a data set name out of the chart legend.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));

        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<Integer>();

        dataSet.setSelectionShift(5f);
        // Five palettes and the holo blue are joined into one list. The chart cycles through the
        // colours by index, so slices only repeat a colour after the whole list is used.
        for (int c : ColorTemplate.VORDIPLOM_COLORS) colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // Together with setUsePercentValues(true), slice values are drawn as percentages of the
        // total rather than as raw scores.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        pieChart.setData(data);
        // Clears any slice highlighted before the data was replaced.
        pieChart.highlightValues(null);
        pieChart.invalidate();

        pieChart.setUsePercentValues(true);
        pieChart.invalidate();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_tab6_fragment_of_entries, container, false);

        manageModesButton=v.findViewById(R.id.manageModesButton);
        manageCategoriesButton=v.findViewById(R.id.manageCategoriesButton);
        expenseRadio=v.findViewById(R.id.radioBtnExpense);
        RadioButton incomeRadio=v.findViewById(R.id.radioBtnIncome);
        pieChart = v.findViewById(R.id.pieChart);

        TextView proExpiryNotify=v.findViewById(R.id.proVersionExpiryNotifyTextView);
        long millisecondsFromEpoch=Calendar.getInstance().getTimeInMillis();
        SharedPreferences preferences=requireContext().getSharedPreferences(
                "com.bradalix.accountmanager", Context.MODE_PRIVATE);

        long proExpirationDate =preferences.getLong("proExpirationDate"
                ,0);
        int appOpenThreshold=requireContext().getResources().getInteger(R.integer.appOpenTresholdForAd);

        // Defaults to -1 when never stored, and proExpirationDate defaults to 0.
        int appOpenCounter=preferences.getInt("appOpenCounter",-1);
        // Ads load when the counter exceeds the threshold and the current time is past the stored
        // expiry. With nothing stored, -1 never exceeds a threshold of 0 or more, so no ads load.
        // With a counter of 5, a threshold of 3 and no expiry stored, ads load because 0 is in the
        // past. Otherwise the expiry notice is hidden.
        if(((appOpenCounter>appOpenThreshold)&&millisecondsFromEpoch>(proExpirationDate))) {
            //Banner Ad

            LinearLayout linearLayoutForBannerAd =v.findViewById(R.id.linearLayoutForBannerAd);

            AdView bannerAdViewForTab1 = new AdView(requireContext());
            bannerAdViewForTab1.setAdSize(AdSize.BANNER);
            String bannerAdsResourcesId=getResources().getString(R.string.tab6OfEntriesActivityBannerAd);
            bannerAdViewForTab1.setAdUnitId(bannerAdsResourcesId);
            linearLayoutForBannerAd.addView(bannerAdViewForTab1);
            AdRequest bannerAdForTab1=new AdRequest.Builder().build();
            bannerAdViewForTab1.loadAd(bannerAdForTab1);

            // interstitialAd is created only in this branch; the spinner listeners test the same
            // condition before touching it.
            interstitialAd = new InterstitialAd(requireContext());
            int tab4OnEntriesStatsInterstitialAd=R.string.tab4FragmentOnEntriesStatsInterstitialAd;
            String interstitialAdForTab4=getResources().getString(tab4OnEntriesStatsInterstitialAd);
            interstitialAd.setAdUnitId(interstitialAdForTab4);
            AdRequest adRequestForTab4=new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequestForTab4);

        }else{
            proExpiryNotify.setVisibility(View.GONE);
        }

        // Created before the first updatePieChart call; it is filled only when data is loaded.
        adapter = new PieChartLegendAdapter();
        recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        yearSpinner=v.findViewById(R.id.yearSpinner);
        monthSpinner=v.findViewById(R.id.monthSpinner);

        // Scoped to this fragment, so the same view model instance survives configuration changes
        // of the fragment.
        BudgetViewModel budgetViewModel = ViewModelProviders.of(this).get(BudgetViewModel.class);
        statsViewModel = budgetViewModel;

        // Must stay before the years list is built, because only a loadData of false avoids reading
        // years.
        updatePieChart(Boolean.FALSE);


        // Only the expense button has a listener; its checked state becomes expenseMode, so any
        // change to it switches the query type. Unlike the spinners, this reloads whether or not
        // the fragment has resumed.
        expenseRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                expenseMode=isChecked;
                updatePieChart(Boolean.TRUE);
            }
        });


        years =new ArrayList<String>();

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // Populating list with years from the current one back to 2000
        for (int i = currentYear; i >= 2000; i--) {
            years.add(String.valueOf(i));
        }

        ArrayAdapter<String> dataAdapter=new ArrayAdapter<String>(requireContext(),R.layout.style_spinner,years);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        yearSpinner.setAdapter(dataAdapter);
        // Keeps selectedYearIndex equal to the spinner position, so index 0 means the current
        // year.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                String year = years.get(position);
                selectedYearIndex=position;
                if(resumedFlag==1){
                    updatePieChart(Boolean.TRUE);
                    // Reloads only after onResume has run. The interstitial is shown only under
                    // the same condition that created it, only while nothing has been shown yet,
                    // and only once it has finished loading.
                    if((interstitialShownCount==0)&&((appOpenCounter>appOpenThreshold)&&millisecondsFromEpoch>(proExpirationDate))) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            interstitialShownCount+=1;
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


        // The list order matches Calendar.MONTH, so a spinner position can be used directly as a
        // month value.
        months=new ArrayList<String>();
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

        ArrayAdapter<String> monthAdapter=new ArrayAdapter<String>(requireContext(),R.layout.style_spinner,months);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        monthSpinner.setAdapter(monthAdapter);

        int currentMonth=Calendar.getInstance().get(Calendar.MONTH);
        // The year spinner is left at position 0, the current year, which matches the default
        // selectedYearIndex of 0.
        monthSpinner.setSelection(currentMonth);
        String currentMonthString = months.get(currentMonth);
        selectedMonth=currentMonth;

        // Same flow as the year listener, but it updates selectedMonth.
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                String month = months.get(position);
                selectedMonth=position;
                if(resumedFlag==1){
                    updatePieChart(Boolean.TRUE);
                    if((interstitialShownCount==0)&&((appOpenCounter>appOpenThreshold)&&millisecondsFromEpoch>(proExpirationDate))) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            interstitialShownCount+=1;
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

        Button previousMonthButton=v.findViewById(R.id.previousMonthButton);
        Button nextMonthButton=v.findViewById(R.id.nextMonthButton);

        previousMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // January steps to December of the next older year, so month 0 at index 0 becomes
                // month 11 at index 1. At the oldest year nothing changes and no reload runs.
                if(selectedMonth==0){
                    // the oldest year in the list has no previous year
                    if(selectedYearIndex>=years.size()-1){
                        return;
                    }
                    selectedMonth=11;
                    selectedYearIndex+=1;
                    monthSpinner.setSelection(11);
                    yearSpinner.setSelection(selectedYearIndex);
                }else{
                    selectedMonth-=1;
                    monthSpinner.setSelection(selectedMonth);
                }
                // Reloads directly, so the new month is drawn even before onResume has set
                // resumedFlag.
                updatePieChart(Boolean.TRUE);
            }
        });


        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // December steps to January of the next newer year by lowering the index. At index
                // 0 there is no newer year, so a toast is shown and the reload below redraws the
                // same month.
                if(selectedMonth==11){
                    if(selectedYearIndex==0){
                        Toast.makeText(requireContext(), "Next Year Data Not Available", Toast.LENGTH_LONG).show();
                    }else{
                        selectedMonth=0;
                        selectedYearIndex-=1;
                        monthSpinner.setSelection(0);
                        yearSpinner.setSelection(selectedYearIndex);
                    }
                }else{
                    selectedMonth+=1;
                    monthSpinner.setSelection(selectedMonth);
                }
                updatePieChart(Boolean.TRUE);
            }
        });


        // Opens the category management screen; returning to this fragment triggers onResume,
        // which reloads the chart.
        manageCategoriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ManageCategoryActivity.class);
                MonthlyStatsFragment.this.startActivity(intent);
            }
        });

        // Opens the mode management screen in the same way as the category button.
        manageModesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ManageModeActivity.class);
                MonthlyStatsFragment.this.startActivity(intent);
            }
        });

        return v;
    }
}
