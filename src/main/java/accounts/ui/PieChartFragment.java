package accounts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.bradalix.accountmanagerplus.Activities.ManageCategoryActivity;
import com.bradalix.accountmanagerplus.Activities.ManageModeActivity;
import com.bradalix.accountmanagerplus.R;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import androidx.lifecycle.ViewModelProviders;
import app.accounts.adapter.PieChartLegendAdapter;
import app.model.Config;
import app.viewmodel.BudgetViewModel;
import app.viewmodel.EntryViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows one month's expense or income breakdown as a pie chart with a legend list, chosen through
 * year and month spinners and previous/next buttons.
 */
public class PieChartFragment extends Fragment {
    public int resumed = 0;
    public int interstitialShownCount = 0;

    public PieChart pieChart;

    public OnFragmentInteractionListener listener;
    public boolean expenseMode = true;

    public Button manageModesButton;
    public Button manageCategoriesButton;
    public RadioButton expenseRadio;

    public InterstitialAd interstitialAd;

    public List<String> years;
    public int selectedYearIndex;
    public Spinner yearSpinner;

    public List<String> months;
    public Spinner monthSpinner;
    public int selectedMonth;

    public BudgetViewModel viewModel;

    public RecyclerView recyclerView;
    public PieChartLegendAdapter adapter;

    @Override public void onResume() {
        super.onResume();
        resumed = 1;
        // Any exception from the refresh is swallowed (a failed data load shows a message), so
        // this callback never crashes the fragment.
        try {
            updateChart(true);
        } catch (Exception e) {
            // refresh failures are ignored
        }
    }

    /**
     * Builds the view, sets up ads only for non-pro users past the open threshold, and wires the
     * spinners and buttons. The initial selection is the current month and the current year.
     */
    @Override public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tab6, container, false);

        manageModesButton = (Button) view.findViewById(R.id.manageModesButton);
        manageCategoriesButton = (Button) view.findViewById(R.id.manageCategoriesButton);
        expenseRadio = (RadioButton) view.findViewById(R.id.radioBtnExpense);
        RadioButton incomeRadio = (RadioButton) view.findViewById(R.id.radioBtnIncome);

        pieChart = view.findViewById(R.id.pieChart);

        TextView proVersionExpiryNotifyTextView = (TextView) view.findViewById(R.id.proVersionExpiryNotifyTextView);

        long currentTime = Calendar.getInstance().getTimeInMillis();
        long proExpirationTime = requireContext().getSharedPreferences("com.bradalix.accountmanager", 0).getLong("proExpirationDate", 0);
        int appOpenTreshold = requireContext().getResources().getInteger(R.integer.appOpenTresholdForAd);
        int appOpenCounter = requireContext().getSharedPreferences("com.bradalix.accountmanager", 0).getInt("appOpenCounter", -1);

        // Ads load only when both tests pass. A missing open counter reads as -1. A missing expiry
        // reads as 0, which every current time exceeds.
        if(appOpenCounter > appOpenTreshold && currentTime > proExpirationTime){
            LinearLayout linearLayoutForBannerAd = (LinearLayout) view.findViewById(R.id.linearLayoutForBannerAd);

            AdView bannerAd = new AdView(requireContext());
            bannerAd.setAdSize(AdSize.BANNER);
            bannerAd.setAdUnitId(getResources().getString(R.string.tab6OfAccountsActivityBannerAd));

            //Adding ad to layout
            linearLayoutForBannerAd.addView(bannerAd);

            AdRequest bannerAdRequest = new AdRequest.Builder().build();

            bannerAd.loadAd(bannerAdRequest);

            interstitialAd = new InterstitialAd(requireContext());
            String interstitialAdUnit = getResources().getString(R.string.tab4FragmentOnEntriesStatsInterstitialAd);

            interstitialAd.setAdUnitId(interstitialAdUnit);

            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialAdRequest);

        } else {
            proVersionExpiryNotifyTextView.setVisibility(View.GONE);
        }

        // Use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        // use a linear layout manager
        adapter = new PieChartLegendAdapter();
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        yearSpinner = view.findViewById(R.id.yearSpinner);
        monthSpinner = view.findViewById(R.id.monthSpinner);

        EntryViewModel entryViewModel = ViewModelProviders.of(this).get(EntryViewModel.class);

        viewModel = ViewModelProviders.of(this).get(BudgetViewModel.class);

        // Passing false skips the data load, which reads years. The years list is only built
        // further down, so the first draw shows an empty chart.
        updateChart(false);
        expenseRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                expenseMode = isChecked;
                updateChart(true);
            }
        });

        years = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        int yearFrom = cal.get(Calendar.YEAR);
        int yearTill = 2000;
        // Years are listed newest first, so index 0 is the current year and a higher index means
        // an earlier year.
        while (yearFrom >= yearTill) {
            years.add(String.valueOf(yearFrom));
            yearFrom--;
        }

        //creating an ArrayAdapter using the years list and the spinner layout
        ArrayAdapter yearSpinnerAdapter = new ArrayAdapter<String>(requireContext(), R.layout.style_spinner, years);
        //set the dropdown layout style
        yearSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //set the spinners adapter to the previously created one.
        yearSpinner.setAdapter(yearSpinnerAdapter);

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = years.get(position);

                selectedYearIndex = position;

                // resumed becomes 1 only in d0. Until then, selection callbacks, including those
                // fired by setAdapter and setSelection during setup, just record the position.
                if (resumed == 1) {
                    updateChart(true);

                    // Same test as the one that created interstitialAd, so it is non-null whenever
                    // this branch runs. The counter limits the interstitial to one showing per
                    // fragment instance.
                    if (interstitialShownCount == 0 && appOpenCounter > appOpenTreshold && currentTime > proExpirationTime) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            interstitialShownCount++;
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });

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

        ArrayAdapter monthsSpinnerAdapter = new ArrayAdapter<String>(requireContext(), R.layout.style_spinner, months);
        monthsSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthsSpinnerAdapter);

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is 0-based (January = 0), which matches the order of the months list, so
        // it can be used as the spinner position directly.
        int month = c.get(Calendar.MONTH);
        monthSpinner.setSelection(month);

        String item = months.get(month);
        selectedMonth = month;

        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String item = months.get(position);
                selectedMonth = position;

                if (resumed == 1) {
                    updateChart(true);

                    if (interstitialShownCount == 0 && appOpenCounter > appOpenTreshold && currentTime > proExpirationTime) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            interstitialShownCount++;
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                }
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Button previousMonthButton = (Button) view.findViewById(R.id.previousMonthButton);
        Button nextMonthButton = (Button) view.findViewById(R.id.nextMonthButton);

        previousMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (selectedMonth == 0) {
                    // The last index is 2000, the oldest listed year, so there is no earlier year
                    // to move to and the chart stays on January.
                    if (selectedYearIndex == years.size() - 1) {
                        Toast.makeText(requireContext(), "Previous Year Data Not Available", Toast.LENGTH_LONG).show();
                        return;
                    }
                    selectedMonth = 11;
                    // Going back from January moves to December of the previous year, which is the
                    // next index up in the descending years list.
                    selectedYearIndex += 1;

                    // The fields are updated before setSelection so that the selection listeners
                    // read matching month and year values.
                    monthSpinner.setSelection(11);
                    yearSpinner.setSelection(selectedYearIndex);
                } else {
                    selectedMonth -= 1;
                    monthSpinner.setSelection(selectedMonth);
                }

                updateChart(true);
            }
        });

        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (selectedMonth == 11) {
                    // Index 0 is the current year, so there is no later year to move to. The month
                    // stays put and the chart is still redrawn.
                    if (selectedYearIndex == 0) {
                        Toast.makeText(requireContext(), "Next Year Data Not Available", Toast.LENGTH_LONG).show();
                    } else {
                        selectedMonth = 0;
                        selectedYearIndex -= 1;

                        monthSpinner.setSelection(0);
                        yearSpinner.setSelection(selectedYearIndex);
                    }

                } else {
                    selectedMonth += 1;
                    monthSpinner.setSelection(selectedMonth);
                }

                updateChart(true);
            }
        });

        manageCategoriesButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ManageCategoryActivity.class);
                startActivity(intent);
            }
        });

        manageModesButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ManageModeActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Rebuilds all chart styling on every call. When reloadPieChartData is false, the data set is
     * empty and no query runs.
     */
    public void updateChart(Boolean reloadPieChartData) {

        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);

        pieChart.setExtraLeftOffset(5.f);
        pieChart.setExtraTopOffset(10.f);
        pieChart.setExtraRightOffset(5.f);
        pieChart.setExtraBottomOffset(5.f);

        pieChart.setDragDecelerationFrictionCoef(0.95f);
        if (expenseMode) {
            SpannableString s = new SpannableString("EXPENSE\n%");
            // The span covers the whole text. "EXPENSE\n%" is 7 letters plus newline plus % = 9
            // characters.
            s.setSpan(new RelativeSizeSpan(1.7f), 0, 9, 0);
            pieChart.setCenterText(s);
        } else {
            SpannableString s = new SpannableString("INCOME\n%");
            // "INCOME\n%" is 6 letters plus newline plus % = 8 characters.
            s.setSpan(new RelativeSizeSpan(1.7f), 0, 8, 0);
            pieChart.setCenterText(s);
        }

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        pieChart.setHoleRadius(58f);
        // Set just outside the hole radius of 58, which leaves a 3-point translucent ring around
        // the hole.
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // disable rotation of the chart by touch
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);

        // add a selection listener
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override public void onValueSelected(Entry e, Highlight h) {

            }

            @Override public void onNothingSelected() {

            }
        });

        pieChart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = pieChart.getLegend();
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

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        List<Config> topRanksList = null;

        Calendar calendar = Calendar.getInstance();

        if (reloadPieChartData) {
            int year = Integer.parseInt(years.get(selectedYearIndex));
            int month = selectedMonth;

            Calendar monthCalendar = Calendar.getInstance();
            monthCalendar.set(Calendar.HOUR_OF_DAY, 12);
            monthCalendar.set(Calendar.YEAR, year);
            monthCalendar.set(Calendar.MONTH, month);
            monthCalendar.set(Calendar.DAY_OF_MONTH, monthCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            Date monthStartDate = monthCalendar.getTime();

            // Year and month are set again before taking the maximum day, so the end date is built
            // for the selected month.
            monthCalendar.set(Calendar.YEAR, year);
            monthCalendar.set(Calendar.MONTH, month);
            monthCalendar.set(Calendar.DAY_OF_MONTH, monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date monthEndDate = monthCalendar.getTime();

            // 86400000 ms is 24 × 60 × 60 × 1000, one day. The calendar is at noon (set above), so
            // both bounds fall at noon, and the start stays on the previous month's last day
            // after its midnight entries even across a clock change.
            Long startMillis = monthStartDate.getTime() - 86400000; //Subtract 1 day
            Long endMillis = monthEndDate.getTime();

            try {

                if (expenseMode) {
                    // get() blocks this thread until the background load returns, so the list is
                    // ready for the legend and the entries below.
                    topRanksList = new ExpenseLoadTask(startMillis, endMillis).execute().get();
                    // The flag passed here matches expenseMode, so the legend is told which kind
                    // of list it holds.
                    adapter.setItems(topRanksList, true);
                } else {
                    topRanksList = new IncomeLoadTask(startMillis, endMillis).execute().get();
                    adapter.setItems(topRanksList, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or interrupted load shows an empty month and says so, instead of
                // leaving the list null for the loop below.
                topRanksList = new ArrayList<>();
                adapter.setItems(topRanksList, expenseMode);
                Toast.makeText(requireContext(), "Could Not Load This Month's Data", Toast.LENGTH_LONG).show();
            }

            for (int i = 0; i < topRanksList.size(); i++) {
                Config config = topRanksList.get(i);
                // Each ranked row becomes one slice. The score is narrowed to float and the label
                // becomes the slice name.
                entries.add(new PieEntry((float) config.score, config.label));
            }
        }

        PieDataSet dataSet;

        dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);

        // copy the icon offset into the data set's own point
        MPPointF iconsOffset = new MPPointF(0f, 40f);
        dataSet.setIconsOffset(iconsOffset);
        dataSet.setSelectionShift(5f);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<Integer>();

        // The order of these loops fixes which color each slice gets, starting from the first
        // slice.
        for (int c : ColorTemplate.VORDIPLOM_COLORS) {
            colors.add(c);
        }

        for (int c : ColorTemplate.JOYFUL_COLORS) {
            colors.add(c);
        }

        for (int c : ColorTemplate.COLORFUL_COLORS) {
            colors.add(c);
        }

        for (int c : ColorTemplate.LIBERTY_COLORS) {
            colors.add(c);
        }

        for (int c : ColorTemplate.PASTEL_COLORS) {
            colors.add(c);
        }

        colors.add(Color.rgb(51, 181, 229));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);

        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.setLastHighlighted(null);
        pieChart.invalidate();

        pieChart.setUsePercentValues(true);
        pieChart.invalidate();
    }

    /**
     * Runs the expense query on a background thread. updateChart waits for the result with get().
     */
    public class ExpenseLoadTask extends AsyncTask<Void, Void, List<Config>> {
        public long startMillis;
        public long endMillis;

        public ExpenseLoadTask(long startMillis, long endMillis) {
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }

        @Override
        public List<Config> doInBackground(Void... params) {
            viewModel.getAllCategoryDebits(startMillis, endMillis);
            return viewModel.getAllCategoryDebits(startMillis, endMillis);
        }
    }

    /**
     * Runs the income query on a background thread. updateChart waits for the result with get().
     */
    public class IncomeLoadTask extends AsyncTask<Void, Void, List<Config>> {
        public long startMillis;
        public long endMillis;

        public IncomeLoadTask(long startMillis, long endMillis) {
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }

        @Override
        public List<Config> doInBackground(Void... params) {
            viewModel.getAllCategoryCredits(startMillis, endMillis);
            return viewModel.getAllCategoryCredits(startMillis, endMillis);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }

        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            // The host must implement OnFragmentInteractionListener. Any other host fails at
            // attach time.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public interface OnFragmentInteractionListener {
        // This can be any number of events to be sent to the activity
    }

}
