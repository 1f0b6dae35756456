/*
 * Shows one account's entries as a month calendar grid. Each day cell carries its credit and debit
 * totals, a row of weekly totals sits below the grid, and tapping a day opens a dialog listing
 * that day's entries. onCreateView builds the year and month spinners, the weekday header and the
 * previous/next buttons, and may set up banner and interstitial ads from values in shared
 * preferences. updateCalendar is the one redraw path: it reads selectedYearIndex and
 * selectedMonth, loads the month's entries through EntriesLoaderTask and the EntryViewModel, then
 * rebuilds the grid adapter, the cell click listener and the weekly stats. The spinners, the
 * buttons and onResume all lead into updateCalendar, so onCreateView must already have set
 * viewModel, the spinners, the grids and weekStatsLayout before it runs.
 */
package app.entries;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bradalix.accountmanagerplus.R;
import app.helpers.AppHelpers;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import androidx.lifecycle.ViewModelProviders;
import com.google.android.gms.ads.AdSize;
import app.accounts.adapter.DateTotalsAdapter;
import app.accounts.adapter.DayHeaderAdapter;
import app.data.entry.AccountEntry;
import app.viewmodel.EntryViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds the selection state shared by the listeners and updateCalendar: the spinners and buttons
 * write selectedYearIndex and selectedMonth, and the grid reads them only when it is rebuilt.
 */
public class EntriesCalendarFragment extends Fragment {

    /**
     * Account whose entries are shown, read from the "AccId" argument in onCreate; stays 0 when no
     * arguments were passed.
     */
    public int accountId;
    /**
     * Set in onAttach when the context is an Activity; used to inflate views when inflating
     * through getActivity() throws.
     */
    public Activity hostActivity;

    public Spinner yearSpinner;
    public Spinner monthSpinner;

    /**
     * Years from the current one down to 2000, newest first, so a higher index means an earlier
     * year.
     */
    public List<String> yearLabels;
    /**
     * Twelve names in Calendar.MONTH order, so a spinner position equals the month constant (0 for
     * January, 11 for December).
     */
    public List<String> monthNames;

    public GridView calendarGrid;
    public GridView headerGrid;
    public EntryViewModel viewModel;
    public SharedPreferences preferences;

    public LinearLayout weekStatsLayout;

    /**
     * Position in yearLabels; 0 is the current year and yearLabels.size() - 1 is 2000.
     */
    public int selectedYearIndex;
    /**
     * Month in Calendar.MONTH numbering, 0 to 11, shared by the month spinner, both buttons and
     * updateCalendar.
     */
    public int selectedMonth;

    /**
     * Set to 1 in onResume(); the spinner listeners reload the grid only after that, so the callbacks
     * fired while the adapters are first set up do not reload it.
     */
    public int isVisibleToUser = 0 ;

    /**
     * Created only in onCreateView's ad branch and stays null otherwise; the spinner listeners
     * re-check that branch's condition before touching it.
     */
    public InterstitialAd interstitialAd;
    /**
     * Raised on each show, and the listeners show only while it is 0, so at most one interstitial
     * appears per fragment instance.
     */
    public int interstitialShownCount=0;

    // ASYNC TASK FOR GETTING ENTRIES LIST BASED ON RANGE OF TIME IN MILLIS
    public class EntriesLoaderTask extends AsyncTask<Void, Void, List<AccountEntry>> {
        public int accountId;
        public long startMillis;
        public long endMillis;

        /**
         * Captures the account and the millisecond bounds for the view model query. updateCalendar
         * runs the task with execute().get(), so the query runs off the calling thread while that
         * thread waits for the list.
         */
        public EntriesLoaderTask(int accountId, long startMillis, long endMillis) {
            this.accountId = accountId;
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }
        @Override
        public List<AccountEntry> doInBackground(Void... voids) {
            viewModel.getEntriesInRange(accountId, startMillis, endMillis);
            return viewModel.getEntriesInRange(accountId, startMillis, endMillis);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  Accessing Passed Values from MainActivity Bundle
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            accountId= bundle.getInt("AccId");
            bundle.getString("AccName");
        }
        // Same preferences file as the ad check in onCreateView; updateCalendar reads
        // currencySymbol from it, with an empty string as the default.
        preferences= requireContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);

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
    public void onResume()
    {
        super.onResume();
        // Opens the gate the spinner listeners check, then redraws from the current selection.
        isVisibleToUser =1;
        // Any exception from the redraw is dropped, so the toast below still shows.
        try {
            updateCalendar();
        } catch (Exception e) {

        }
        Toast.makeText(requireContext(), "Click to View Entries", Toast.LENGTH_SHORT).show();
    }


    // ######################################### ONATTACH TO CONTEXT ########
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Other context types leave hostActivity unchanged.
        if (context instanceof Activity){
            hostActivity = (Activity) context;
        }
    }

    // ############################################## onCreateView ##########################
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_tab2_fragment_of_entries, container, false);
        TextView proVersionExpiryTextView = v.findViewById(R.id.proVersionExpiryNotifyTextView);

        //##################################################################### BANNER AD
        long timeNow=Calendar.getInstance().getTimeInMillis();
        SharedPreferences proStatusPrefs=requireContext().getSharedPreferences
                ("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        // A missing proExpirationDate reads as 0, which is before any current time, so without the
        // key the user is treated as not pro.
        long proVersionEndDate=proStatusPrefs.getLong("proExpirationDate",0);

        int freeAppOpenCount;
        int adTreshold=requireContext().getResources().getInteger(R.integer.appOpenTresholdForAd);
        freeAppOpenCount=proStatusPrefs.getInt("appOpenCounter",-1);
        // A missing counter reads as -1. Ads are set up only when the counter exceeds the resource
        // threshold and the pro period has ended. Example: threshold 5, counter 6 and expiry 0
        // give ads; counter 5 does not.
        if (freeAppOpenCount>adTreshold && timeNow>proVersionEndDate){
            AdView adView;
            LinearLayout adContainer= v.findViewById(R.id.linearLayoutForBannerAd);
            adView = new AdView(requireContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.tab2OfEntriesActivityBannerAd));
            // The banner is built in code and added to the layout's container, so its size and
            // unit id are set before it joins the view tree.
            adContainer.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            //#############################################################  INTERSTITIAL AD

            interstitialAd = new InterstitialAd(requireContext());
            String interstitialUnitId = getResources().getString(R.string.tab2FragmentOnEntriesCalendarInterstitialAd);
            interstitialAd.setAdUnitId(interstitialUnitId);

            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            // Loaded now so it can be ready when the user first changes a spinner; the listeners
            // show it only once isLoaded() is true.
            interstitialAd.loadAd(interstitialAdRequest);
        }else {
            // Without ads the expiry notice is hidden; with ads it keeps the visibility the layout
            // gives it.
            proVersionExpiryTextView.setVisibility(View.GONE);
        }


        yearSpinner = v.findViewById(R.id.yearSpinner);
        monthSpinner = v.findViewById(R.id.monthSpinner);
        calendarGrid = v.findViewById(R.id.simpleGridView);
        headerGrid = v.findViewById(R.id.simpleGridViewCalendarHeader);

        // Initialize ViewModel
        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);


        // Sunday first, matching Calendar.DAY_OF_WEEK, where Sunday is 1; updateCalendar uses that
        // value to pad the grid so dates line up under these columns.
        String[] calendarHeader = {"S","M","T","W","T","F","S"};
        DayHeaderAdapter dayHeaderAdapter = new DayHeaderAdapter(requireContext(), calendarHeader);
        headerGrid.setAdapter(dayHeaderAdapter);


        // Initialize year range
        int currentYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        yearLabels = new ArrayList<>();
        // Counts down from the current year, so index 0 is always the current year and the last
        // index is 2000; the previous-month button stops at that last index.
        for (int year = currentYear; year >= 2000; year--) {
            yearLabels.add(String.valueOf(year));
        }

        // Initialize year spinner
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(requireContext(), R.layout.style_spinner, yearLabels);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String selectedYear = yearLabels.get(position);
                // Only the index is stored; updateCalendar turns it back into a year through
                // yearLabels.
                selectedYearIndex = position;
                // Before onResume opens the gate, a selection only updates the stored index.
                if (isVisibleToUser == 1) {
                    updateCalendar();
                    // This is the same condition that created interstitialAd, and its values are
                    // captured from onCreateView, so interstitialAd is non-null whenever this
                    // branch runs.
                    if (interstitialShownCount==0 && freeAppOpenCount>adTreshold && timeNow>proVersionEndDate){
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            interstitialShownCount=interstitialShownCount+1;
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Month names

        monthNames = new ArrayList<>();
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

        // Initialize month spinner
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(requireContext(), R.layout.style_spinner, monthNames);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String selectedMonth = monthNames.get(position);
                // Qualified with the outer class because the local selectedMonth above shadows the
                // field.
                EntriesCalendarFragment.this.selectedMonth = position;

                if (isVisibleToUser == 1) {
                    updateCalendar();
                    // Shares interstitialShownCount with the year listener, so a change on either
                    // spinner uses up the single showing.
                    if (interstitialShownCount==0 && freeAppOpenCount>adTreshold && timeNow>proVersionEndDate) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            interstitialShownCount = interstitialShownCount + 1;
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // For Current Month
        int currentMonth = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH);
        // Starts on the current month; the year spinner stays at position 0, the current year,
        // which matches selectedYearIndex's default of 0.
        monthSpinner.setSelection(currentMonth);
        String monthName = monthNames.get(currentMonth);
        selectedMonth = currentMonth;

        Button previousMonthButton = v.findViewById(R.id.previousMonthButton);
        Button nextMonthButton = v.findViewById(R.id.nextMonthButton);

        previousMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: at January of 2000 (the last index) nothing happens; at January of any
                // later year the index rises by one, which is one year back, and December is
                // selected.
                if (selectedMonth == 0) // If the selected month is January (0)
                {
                    // No earlier year in the list
                    if (selectedYearIndex == yearLabels.size() - 1) {
                        return;
                    }
                    // Move to the previous year and set December as the month
                    selectedMonth = 11;
                    selectedYearIndex+=1;
                    monthSpinner.setSelection(11);
                    yearSpinner.setSelection(selectedYearIndex);

                } else {
                    // Move to the previous month
                    selectedMonth--;
                    monthSpinner.setSelection(selectedMonth); // Previous month
                }
                // Redraws from the updated fields; the early return above is the only path that
                // skips this.
                updateCalendar();
            }
        });

        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMonth == 11)   // If the selected month is December (11)
                {
                    // Index 0 is the current year, so December of the current year cannot move
                    // forward; the toast shows and updateCalendar still redraws the same month.
                    if (selectedYearIndex==0) { Toast.makeText(requireContext(), "Next Year Data Not Available", Toast.LENGTH_LONG).show();
                    } else {
                        // Move to the next year and set January as the month
                        selectedMonth = 0;
                        // Lowering the index moves one year later, because yearLabels runs newest
                        // first.
                        selectedYearIndex -= 1;
                        monthSpinner.setSelection(0);
                        yearSpinner.setSelection(selectedYearIndex);
                    }
                } else{
                    // Move to the next month
                    selectedMonth++;
                    monthSpinner.setSelection(selectedMonth); // Next month
                    }
                updateCalendar();
            }
        });


        // updateCalendar fills this with one row per calendar week.
        weekStatsLayout = v.findViewById(R.id.weekStatsLinearLayout);


        return v ;
    }

    //##################################################################  UPDATE METHOD FOR CALENDAR
    public void updateCalendar() {
        // Three parallel lists with one element per grid cell: the day number (or -1 for padding)
        // and that cell's credit and debit totals. They must stay the same length because the
        // adapter and the week sums index them together.
        ArrayList<Integer> dayNumbers = new ArrayList<>();
        ArrayList<Double> amountCredit = new ArrayList<>();
        ArrayList<Double> amountDebit = new ArrayList<>();

        List<AccountEntry> monthEntries = null;

        String selectedYear = yearLabels.get(selectedYearIndex);
        int year = Integer.parseInt(selectedYear);
        int month = selectedMonth;
        // Calculate the starting day of the week for the month
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        // DAY_OF_WEEK on the 1st is 1 for Sunday through 7 for Saturday, so startDayOfWeek - 1
        // blank cells put the 1st under its column in the Sunday-first header.
        int startDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);


        int numberOfDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Populate the calendar with dates for the selected month
        for (int i = 1; i < startDayOfWeek; i++) {
            dayNumbers.add(-1); // Placeholder for days before the starting day of the week

            amountCredit.add(0.0);
            amountDebit.add(0.0);
        }

        for (int i = 1; i <= numberOfDaysInMonth; i++) {
            dayNumbers.add(i);

            amountCredit.add(0.0);
            amountDebit.add(0.0);
        }

        // Populate the calendar with placeholders for remaining days
        int emptyCells = (startDayOfWeek - 1 + numberOfDaysInMonth) % 7;
        // Pads the last row to seven cells. Example: a month starting on Wednesday (startDayOfWeek
        // 4) with 31 days has 3 leading blanks, (3 + 31) % 7 = 6, so 7 - 6 = 1 trailing blank, for
        // 35 cells in five rows. A remainder of 0 adds no trailing blanks.
        emptyCells = (emptyCells == 0) ? 0 : 7 - emptyCells;

        for (int i = 1; i <= emptyCells; i++) {
            dayNumbers.add(-1); // Placeholder for remaining days
            amountCredit.add(0.0);
            amountDebit.add(0.0);
        }

        //#################################################### GETTING ENTRIES IN DATE RANGE/MONTH
        Calendar myYearMonth = Calendar.getInstance();
        // Only the hour is fixed; minutes, seconds and milliseconds keep the current time's values
        // in both bounds.
        myYearMonth.set(Calendar.HOUR_OF_DAY, 12);

        Date date;

        // Jan is 0 & DEC 11
        myYearMonth.set(Calendar.YEAR, year);
        // Both bounds are at noon, so the start stays after the previous month's last midnight.
        myYearMonth.set(Calendar.MONTH, selectedMonth);    //Get the lowest day for the month
        myYearMonth.set(Calendar.DAY_OF_MONTH, myYearMonth.getActualMinimum(Calendar.DAY_OF_MONTH));
        date=myYearMonth.getTime();
        long monthStartMillis = date.getTime();

        //******************************** to determine the last day of the month
        myYearMonth.set(Calendar.YEAR, year);
        myYearMonth.set(Calendar.MONTH, selectedMonth);     //Get the highest day for the month
        myYearMonth.set(Calendar.DAY_OF_MONTH,myYearMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
        date=myYearMonth.getTime();
        long monthEndingMillis = date.getTime();


        // The range starts one day before the first of the month
        long startMillis=monthStartMillis-86400000;
        long endMillis=monthEndingMillis;
        EntriesLoaderTask entriesLoaderTask = new EntriesLoaderTask(accountId, startMillis,endMillis);
        try {
            // execute().get() blocks this thread until doInBackground returns, so the list is in
            // hand before the loop below reads it.
            List<AccountEntry> result = entriesLoaderTask.execute().get();
            monthEntries=result;
        } catch (Exception e) {
        }

        for (int i=0; i< monthEntries.size();i++){

            // GETTING DAY OF MONTH & FINDING INDEX
            SimpleDateFormat sdf = new SimpleDateFormat("d");
            // Formats the entry's millisecond date as its day of month without a leading zero, in
            // the default time zone; an entry on the 7th gives 7.
            int dayNumberHere=Integer.parseInt(sdf.format(new Date(monthEntries.get(i).date)));
            // Each day number appears once and padding is -1, so indexOf finds the one cell for
            // that day; several entries on the same day add into the same cell.
            int index = dayNumbers.indexOf(dayNumberHere);
            double dayTotalCredit = amountCredit.get(index);
            double dayTotalDebit = amountDebit.get(index);

            double entryCredit = monthEntries.get(i).credit;
            double entryDebit = monthEntries.get(i).debit;

            dayTotalCredit = dayTotalCredit + entryCredit;
            dayTotalDebit = dayTotalDebit + entryDebit;

            amountCredit.set(index, dayTotalCredit);
            amountDebit.set(index, dayTotalDebit);
        }

//#################################################### Display mothly entries here
        DateTotalsAdapter dateTotalsAdapter =  new DateTotalsAdapter(requireContext(), dayNumbers,amountCredit,amountDebit);
        calendarGrid.setAdapter(dateTotalsAdapter);

        // Copied to an effectively final local so the click listener can read this month's list;
        // each redraw installs a new listener holding its own list.
        List<AccountEntry> finalMonthEntries = monthEntries;
        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int day =dayNumbers.get(position);

                // Padding cells (-1) ignore clicks.
                if (day!=-1){
                    String curSyb=preferences.getString("currencySymbol","");

                    final Dialog dialog = new Dialog(requireContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Pass the window of the dialog and the layout resource ID to inflate
                    LinearLayout entriesLayout = (LinearLayout) AppHelpers.setupDialogView(0, dialog.getWindow(),
                            dialog, R.layout.dialog_calendar_dateclick, R.id.entriesLinearLayout);

                    // Scans the whole month's list and keeps the entries whose day of month equals
                    // the clicked cell's, adding one card for each to the dialog's entries layout.
                    for (int i=0; i< finalMonthEntries.size();i++) {
                        SimpleDateFormat sdf = new SimpleDateFormat("d");

                        if (Integer.parseInt(sdf.format(new Date(finalMonthEntries.get(i).date))) == dayNumbers.get(position)) {

                            // The card shows a two-digit day, an abbreviated month name and a
                            // two-digit year.
                            String dateString = (new SimpleDateFormat("dd MMM yy").format(new Date(finalMonthEntries.get(i).date)));
                            String desc = (finalMonthEntries.get(i).description);
                            String amountOne = String.valueOf(finalMonthEntries.get(i).credit);
                            String amountTwo = String.valueOf(finalMonthEntries.get(i).debit);

                           LinearLayout layout = entriesLayout;
                            View cardView;

                            // Falls back to the activity saved in onAttach when inflating through
                            // getActivity() throws.
                            try{
                                cardView = getActivity().getLayoutInflater().inflate(R.layout.dialog_calendar_entries_card, null);
                            }catch(Exception iflaterr){
                                cardView =hostActivity.getLayoutInflater().inflate(R.layout.dialog_calendar_entries_card, null);
                            }

                            TextView textViewDate = cardView.findViewById(R.id.textViewDate);
                            TextView textViewDescription = cardView.findViewById(R.id.textViewDescription);
                            TextView textViewCredit = cardView.findViewById(R.id.textViewCredit);
                            TextView textViewDebit = cardView.findViewById(R.id.textViewDebit);


                            // Set the text values
                            textViewDate.setText(dateString);
                            textViewDescription.setText(desc);
                            textViewCredit.setText(amountOne);
                            textViewDebit.setText(amountTwo);

                            //#######################################SETTING BACKGROUND COLOR ACCORDING  TO INCOME/EXPENSE
                            LinearLayout entryBackground =cardView.findViewById(R.id.linearLayoutForEntryCard);
                            // Picks the card colors: both amounts zero gives the zero colors, a
                            // zero debit the credit colors, and a zero credit the debit colors. An
                            // entry with both amounts non-zero keeps the layout's own colors.
                            if (finalMonthEntries.get(i).credit==0 && finalMonthEntries.get(i).debit==0){
                                entryBackground.setBackgroundColor(getResources().getColor(R.color.entryBackgroundZero));
                                textViewDate.setTextColor(getResources().getColor(R.color.entryTextZero));
                                textViewDescription.setTextColor(getResources().getColor(R.color.entryTextZero));
                                textViewCredit.setTextColor(getResources().getColor(R.color.entryTextZero));
                                textViewDebit.setTextColor(getResources().getColor(R.color.entryTextZero));
                            }else if (finalMonthEntries.get(i).debit==0) {
                                entryBackground.setBackgroundColor(getResources().getColor(R.color.entryBackgroundCredit));
                                textViewDate.setTextColor(getResources().getColor(R.color.entryTextCredit));
                                textViewDescription.setTextColor(getResources().getColor(R.color.entryTextCredit));
                                textViewCredit.setTextColor(getResources().getColor(R.color.entryTextCredit));
                                textViewDebit.setTextColor(getResources().getColor(R.color.entryTextCredit));
                            }else if (finalMonthEntries.get(i).credit==0) {
                                entryBackground.setBackgroundColor(getResources().getColor(R.color.entryBackgroundDebit));
                                textViewDate.setTextColor(getResources().getColor(R.color.entryTextDebit));
                                textViewDescription.setTextColor(getResources().getColor(R.color.entryTextDebit));
                                textViewCredit.setTextColor(getResources().getColor(R.color.entryTextDebit));
                                textViewDebit.setTextColor(getResources().getColor(R.color.entryTextDebit));
                            }

                            // Add the view to the layout
                            layout.addView(cardView);

                        }
                    }

                    // find the reference of buttons and set clicklistener
                    Button cancelButton =dialog.findViewById(R.id.cancelButton);

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    // display dialog
                    dialog.show();
                }



            }

        });

        //####################################### WEEK STATISTICS MONTH
        ArrayList<Double> weeklySumsCredit = new ArrayList<>();
        ArrayList<Double> weeklySumsDebit = new ArrayList<>();
        int count = 0;
        double weekSumCredit = 0;
        double weekSumDebit = 0;

        // dayNumbers always holds a multiple of seven cells, so each time count % 7 == 0 one grid
        // row closes. Padding cells add 0.0, so each week's sums cover only that row's real days.
        // Example: 35 cells give five weekly sums.
        for (int i = 0; i < dayNumbers.size(); i++) {
            weekSumCredit += amountCredit.get(i);
            weekSumDebit += amountDebit.get(i);
            count++;

            if (count % 7 == 0) {
                weeklySumsCredit.add(weekSumCredit);
                weeklySumsDebit.add(weekSumDebit);
                weekSumCredit = 0;
                weekSumDebit = 0;
            }
        }

        // Generate week statistics entries and add them to the weekStatsLayout layout
        String currencySymbol = preferences.getString("currencySymbol", "");

        // Cleared first so a redraw replaces the old rows instead of appending to them.
        weekStatsLayout.removeAllViews(); // Clear previous views
        for (int i = 0; i < weeklySumsCredit.size(); i++){
            View weekStatsItem;
            try{
                weekStatsItem = getActivity().getLayoutInflater().inflate(R.layout.week_stats_item, null);
            }catch(Exception iflaterr){
                weekStatsItem =hostActivity.getLayoutInflater().inflate(R.layout.week_stats_item, null);
            }
            TextView textViewWeekName = weekStatsItem.findViewById(R.id.weekName);
            TextView textViewExpense = weekStatsItem.findViewById(R.id.weekDebit);
            TextView textViewIncome = weekStatsItem.findViewById(R.id.weekCredit);

            textViewWeekName.setText("Week " + (i + 1));
            // Amounts print with two decimals after the currency symbol and a space, so 12.5 shows
            // as 12.50.
            textViewExpense.setText(currencySymbol + " " + String.format("%.2f", weeklySumsDebit.get(i)));
            textViewIncome.setText(currencySymbol + " " + String.format("%.2f", weeklySumsCredit.get(i)));

            weekStatsLayout.addView(weekStatsItem);
        }


    }// Update Calendar ENDS  ################################################################

}
