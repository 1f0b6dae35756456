/*
 * Shows one month as a grid of daily credit and debit totals, with one row of weekly sums for each
 * grid row. The month is chosen with year and month spinners or with previous and next buttons.
 * onCreateView wires the views and sets up banner and interstitial ads when the stored open
 * counter is above a resource threshold and the stored expiry time has passed. onResume sets
 * resumed and calls loadCalendar. loadCalendar builds padded day cells, loads the month's entries
 * through a blocking EntriesLoadTask, sums them per day and fills the grid, a per-day entries
 * dialog and the weekly rows. yearIndex and monthIndex are the shared state that every reload
 * reads.
 */
package accounts.ui;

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
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bradalix.accountmanagerplus.R;

import app.accounts.adapter.DateTotalsAdapter;
import app.accounts.adapter.DayHeaderAdapter;
import app.data.entry.AccountEntry;
import app.helpers.AppHelpers;
import app.viewmodel.EntryViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarFragment extends Fragment
{
    /**
     * Position in years, not a year value. Index 0 is the current year, and each higher index is
     * one year earlier, down to 2000.
     */
    public int  yearIndex;
    /**
     * Zero-based month in Calendar.MONTH form, so 0 is January and 11 is December.
     */
    public int  monthIndex;
    public Spinner yearSpinner;
    public Spinner monthSpinner;
    /**
     * Filled newest first in onCreateView, from the current year down to 2000 inclusive.
     */
    public List<String> years;
    public List<String> monthNames;
    public GridView calendarGrid;
    public GridView weekHeaderGrid;
    /**
     * loadCalendar clears this layout on each run, then adds one row per grid week.
     */
    public LinearLayout weekStatsLayout;
    /**
     * Set in onCreate and read by loadCalendar for the currency symbol.
     */
    public SharedPreferences preferences;
    public EntryViewModel entryViewModel;
    public Activity activity;
    /**
     * Created only in onCreateView's ad branch. The spinner listeners touch it only under the same
     * condition that creates it.
     */
    public InterstitialAd interstitialAd;
    /**
     * Stays 0 until the first onResume, then becomes 1. The spinner listeners skip reloading while
     * it is 0, so selections made during view setup do not run loadCalendar before the fragment
     * resumes.
     */
    public int resumed = 0;
    /**
     * Counts interstitials shown from spinner changes. Both listeners require 0, so one instance
     * shows at most one.
     */
    public int adShownCount = 0;


    /**
     * Set in onAttach, which throws if the host does not implement the interface.
     */
    public FragmentInteractionListener listener;

    public CalendarFragment()
    {
        // Required empty public constructor
    }

    /**
     * Needs onCreate and onCreateView to have run first, since it reads years, preferences,
     * entryViewModel, calendarGrid and weekStatsLayout. It rebuilds the grid adapter, the click
     * listener and the weekly rows from scratch on every call.
     */
    public void loadCalendar()
    {
       // Three parallel lists with one element per grid cell. A day of -1 marks a padding cell,
       // and its credit and debit stay 0.0.
       final ArrayList<Integer> days = new ArrayList<>();
       final ArrayList<Double> credits = new ArrayList<>();
       final ArrayList<Double> debits = new ArrayList<>();

       final int year = Integer.parseInt(years.get(yearIndex));
       final int month = monthIndex;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the Sunday-first header.
        // firstDate-1 leading blanks therefore line up the 1st, so a month starting on Wednesday
        // (4) gets 3 blanks.
        int firstDate = calendar.get(Calendar.DAY_OF_WEEK);
        int MaxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);


        for (int i=1;i<firstDate;i++)
        {
            days.add(-1);
            credits.add(0.0);
            debits.add(0.0);
        }
        for (int i=1;i<=MaxDays;i++)
        {
            days.add(i);
            credits.add(0.0);
            debits.add(0.0);
        }

        // Pads the last row to a full week. For 31 days starting on Wednesday, (31+3)%7 is 6, so 1
        // cell is added and the grid has 35 cells in five rows. A remainder of 0 adds nothing.
        int remainder = (MaxDays + firstDate-1) % 7;
        int additionalEmptyCells = remainder == 0 ? 0 : 7 - remainder;

        for (int i=1;i<=additionalEmptyCells;i++)
        {
            days.add(-1);
            credits.add(0.0);
            debits.add(0.0);
        }


        //Load entries from Database
        Calendar calendar_ = Calendar.getInstance();
        calendar_.set(Calendar.HOUR_OF_DAY, 12);
        calendar_.set(Calendar.YEAR, year);
        calendar_.set(Calendar.MONTH, month);
        calendar_.set(Calendar.DATE, calendar_.getActualMinimum(Calendar.DATE));
        Date startDateOfThisMonth = calendar_.getTime();

        // calendar_ still holds the 1st at noon. Moving to the actual maximum date gives the
        // month's last day at the same time of day as the end bound.
        calendar_.set(Calendar.YEAR, year);
        calendar_.set(Calendar.MONTH, month);
        calendar_.set(Calendar.DATE, calendar_.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date endDateOfThisMonth = calendar_.getTime();

        // The query range starts one day (86,400,000 ms) before the first of the month. Both
        // bounds are at noon (set above), so the start stays on the previous month's last day,
        // after its midnight entries, even across a clock change.
        final Long thisMonth1stDate = startDateOfThisMonth.getTime()-86400000;
        final Long thisMonthLastDate = endDateOfThisMonth.getTime();

        List<AccountEntry> dbEntitiesList  = null;

        try
        {
            // execute().get() blocks the calling thread until doInBackground returns, so the
            // totals below are filled before the adapter is built. Any exception leaves
            // dbEntitiesList empty, with a message.
            dbEntitiesList = new EntriesLoadTask(thisMonth1stDate,thisMonthLastDate).execute().get();
        }
        catch (Exception e)
        {
            dbEntitiesList = new ArrayList<>();
            Toast.makeText(requireContext(), "Could Not Load This Month's Data", Toast.LENGTH_LONG).show();

        }

        // Copied into a final local so the click listener below can read the loaded entries after
        // this method returns.
        final List<AccountEntry> entryList = dbEntitiesList;
        for (int i = 0; i < entryList.size(); i++)
        {
            // Takes the day of month from the entry's millisecond timestamp in the default time
            // zone. indexOf finds that day's cell, because padding cells hold -1 and each day
            // number appears once. Entries on the same day add up, so credits of 50.0 and 25.5 on
            // the 3rd put 75.5 in that cell.
            int date = Integer.parseInt(new SimpleDateFormat("d").format(new Date(entryList.get(i).date)));
            int index = days.indexOf(date);
            double credit = credits.get(index);
            double debit = debits.get(index);
            double  creditAddition = credit + entryList.get(i).credit;
            double debitAddition = debit + entryList.get(i).debit;
            credits.set(index,creditAddition);
            debits.set(index,debitAddition);
        }

        // The adapter receives the three parallel lists, so their element at a given position
        // describes that cell.
        DateTotalsAdapter adapter = new DateTotalsAdapter(requireContext(), days,credits,debits);
        calendarGrid.setAdapter(adapter);

        // implement setOnItemClickListener event on GridView
        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // Padding cells ignore clicks. A real day opens an untitled dialog with one card for
            // each loaded entry whose day of month equals the tapped cell's number.
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id)
            {
                if(days.get(position)!=-1)
                {
                    final Dialog dialog = new Dialog(requireContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    // The view returned here is the container that each entry card is appended to.
                    LinearLayout linearLayoutForEntriesDisplay = (LinearLayout) AppHelpers.setupDialogView(0 ,dialog.getWindow(), dialog, R.layout.dialog_calendar_dateclick,R.id.entriesLinearLayout);

                    /*This for loop will put all entry cards in given date.*/
                    for (int entryNumber = 0; entryNumber < entryList.size(); entryNumber++)
                    {

                        int date = Integer.parseInt(new SimpleDateFormat("d").format(new Date(entryList.get(entryNumber).date)));
                        if (date == days.get(position))
                        {
                            String formattedDate = new SimpleDateFormat("dd MMM yy").format(new Date(entryList.get(entryNumber).date));
                            String description = entryList.get(entryNumber).description;
                            String credit = String.valueOf(entryList.get(entryNumber).credit);
                            String debit = String.valueOf(entryList.get(entryNumber).debit);


                            View view;

                            try
                            {
                                // Uses the fragment's current activity to inflate. If that call
                                // throws, for example when getActivity() returns null, the
                                // activity saved in onAttach is used instead.
                                view =  CalendarFragment.this.getActivity().getLayoutInflater().inflate(R.layout.dialog_calendar_entries_card,null);
                            }
                            catch (Exception e)
                            {
                                view = activity.getLayoutInflater().inflate(R.layout.dialog_calendar_entries_card,null);
                            }

                            TextView textViewDate = view.findViewById(R.id.textViewDate);
                            TextView textViewDescription = view.findViewById(R.id.textViewDescription);
                            TextView textViewCredit = view.findViewById(R.id.textViewCredit);
                            TextView textViewDebit = view.findViewById(R.id.textViewDebit);

                            textViewDate.setText(formattedDate);
                            textViewDescription.setText(description);
                            textViewCredit.setText(credit);
                            textViewDebit.setText(debit);

                            LinearLayout linearLayoutForEntryReport = view.findViewById(R.id.linearLayoutForEntryCard);
                            // Picks colours per entry. Both amounts zero gets the zero colours, a
                            // zero debit gets the credit colours and a zero credit gets the debit
                            // colours. An entry with both amounts non-zero keeps the card layout's
                            // own colours.
                            if (entryList.get(entryNumber).credit == 0 && entryList.get(entryNumber).debit == 0)
                            {
                                linearLayoutForEntryReport.setBackgroundColor(getResources().getColor(R.color.entryBackgroundZero));
                                textViewDate.setTextColor(getResources().getColor(R.color.entryTextZero));
                                textViewDescription.setTextColor(getResources().getColor(R.color.entryTextZero));
                                textViewCredit.setTextColor(getResources().getColor(R.color.entryTextZero));
                                textViewDebit.setTextColor(getResources().getColor(R.color.entryTextZero));
                            } else if (entryList.get(entryNumber).debit == 0)
                            {
                                linearLayoutForEntryReport.setBackgroundColor(getResources().getColor(R.color.entryBackgroundCredit));
                                textViewDate.setTextColor(getResources().getColor(R.color.entryTextCredit));
                                textViewDescription.setTextColor(getResources().getColor(R.color.entryTextCredit));
                                textViewCredit.setTextColor(getResources().getColor(R.color.entryTextCredit));
                                textViewDebit.setTextColor(getResources().getColor(R.color.entryTextCredit));
                            } else if (entryList.get(entryNumber).credit == 0)
                            {
                                linearLayoutForEntryReport.setBackgroundColor(getResources().getColor(R.color.entryBackgroundDebit));
                                textViewDate.setTextColor(getResources().getColor(R.color.entryTextDebit));
                                textViewDescription.setTextColor(getResources().getColor(R.color.entryTextDebit));
                                textViewCredit.setTextColor(getResources().getColor(R.color.entryTextDebit));
                                textViewDebit.setTextColor(getResources().getColor(R.color.entryTextDebit));
                            }


                            linearLayoutForEntriesDisplay.addView(view);

                        }
                    }

                    // The close button only dismisses the dialog, and the dialog is shown once all
                    // cards are added.
                    Button closeButton = dialog.findViewById(R.id.cancelButton);
                    closeButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });


        //Update Stats
        List<Double> weeklyCredits = new ArrayList<>();
        List<Double> weeklyDebits = new ArrayList<>();
        double creditSum = 0;
        double debitSum = 0;
            // days.size() is always a multiple of 7, so each cell falls in exactly one week and
            // the sums are flushed after every seventh cell. Padding cells add 0.0. A 35-cell grid
            // gives 5 weekly totals, and any month gives between 4 and 6.
            for (int i = 0;i<days.size();i++)
            {
                creditSum+=credits.get(i);
                debitSum+=debits.get(i);
                if((i+1)%7==0)
                {
                    weeklyCredits.add(creditSum);
                    weeklyDebits.add(debitSum);
                    creditSum=0;
                    debitSum=0;
                }
            }


            // Falls back to an empty string when no symbol is stored, leaving the amount text with
            // a leading space.
            String currencySymbol = preferences.getString("currencySymbol","");
        //inflate and set data
           weekStatsLayout.removeAllViews();
            for (int i = 0;i<weeklyCredits.size();i++)
            {
                View weekLayout;
                try {
                    weekLayout = this.getActivity().getLayoutInflater().inflate(R.layout.week_stats_item, null);
                }catch (Exception e)
                {
                    weekLayout = activity.getLayoutInflater().inflate(R.layout.week_stats_item, null);
                }

               TextView weekName = weekLayout.findViewById(R.id.weekName);
               TextView weekDebit = weekLayout.findViewById(R.id.weekDebit);
               TextView weekCredit = weekLayout.findViewById(R.id.weekCredit);


                // Weeks are numbered from 1 by grid row, so Week 1 may include padding days from
                // before the 1st.
                weekName.setText(AppHelpers.newBuilderWith("Week ").append(i+1).toString());

                // Formats with two decimals in the default locale, so 1234.5 becomes 1234.50 where
                // the decimal mark is a period.
                weekDebit.setText(currencySymbol+" "+String.format("%.2f",weeklyDebits.get(i)));
                weekCredit.setText(currencySymbol+" "+String.format("%.2f",weeklyCredits.get(i)));
                weekStatsLayout.addView(weekLayout);
            }

    }

    /**
     * Runs the view model's date-range query in doInBackground. loadCalendar waits on get(), so
     * the task gives no concurrency with its caller.
     */
    public class EntriesLoadTask extends AsyncTask<Void, Void,List<AccountEntry>>
    {
        /**
         * Epoch milliseconds, passed unchanged to getEntriesBetweenDates.
         */
        public long start;
        public long end;

        public EntriesLoadTask(long start, long end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public List<AccountEntry> doInBackground(Void... params)
        {
            // The list returned by the second call is what get() in loadCalendar receives.
            entryViewModel.getEntriesBetweenDates(start, end);
            return entryViewModel.getEntriesBetweenDates(start, end);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
        {
            args.getString("param1");
            args.getString("param2");
        }

        // Runs before onCreateView and onResume, so preferences is ready when loadCalendar first
        // reads the currency symbol.
        preferences = requireContext().getSharedPreferences("com.bradalix.accountmanager",Context.MODE_PRIVATE);

    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // Sets resumed before loading, so later spinner changes also reload. The calendar is
        // reloaded on every resume, so returning to this screen shows the current stored entries.
        super.onResume();
        resumed = 1;
        try
        {
            // Any exception from loadCalendar (a failed load shows its message) is caught here so
            // resume still finishes.
            loadCalendar();
        }catch (Exception e)
        {

        }
        // Shown on every resume, including when loadCalendar threw.
        Toast.makeText(requireContext(),"Click to View Entries",Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onAttach(Context context)
    {
        // The saved activity is the fallback inflater used in loadCalendar.
        super.onAttach(context);

        if (context instanceof Activity)
        {
            this.activity = (Activity) context;
        }
        if (context instanceof FragmentInteractionListener)
        {
            listener = (FragmentInteractionListener) context;
        }
        else
            {
            // Attaching to any host that does not implement FragmentInteractionListener fails
            // immediately with this exception.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Pro Ad Show Or Not
        View view = inflater.inflate(R.layout.fragment_tab2, container, false);
        AdView adView;
        LinearLayout adLayout;
        adLayout = view.findViewById(R.id.linearLayoutForBannerAd);
        TextView proVersionExpiryTextView = view.findViewById(R.id.proVersionExpiryNotifyTextView);

        final Calendar calendar = Calendar.getInstance();
        final long now = calendar.getTimeInMillis();
        SharedPreferences pref = requireContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        // Defaults to 0 when no expiry is stored, so the time check then passes for any current
        // clock.
        final long proVersionExpirationDate = pref.getLong("proExpirationDate",0);
        final int appOpenTresholdForAdValue = requireContext().getResources().getInteger(R.integer.appOpenTresholdForAd);
        // Defaults to -1 when no counter is stored.
        final int appOpenCounter = pref.getInt("appOpenCounter",-1);
        // The ad branch runs only when the counter is above the threshold and now is past the
        // expiry. Otherwise the expiry notice is hidden and no ad objects are created. The same
        // three values are captured for the spinner listeners.
        if (!(appOpenCounter>appOpenTresholdForAdValue && now>proVersionExpirationDate))
        { proVersionExpiryTextView.setVisibility(View.GONE);}
        else
        {
            adView = new AdView(requireContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.tab2OfAccountsActivityBannerAd));
            adLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            //Interstitial
            interstitialAd = new InterstitialAd(requireContext());
            String tab2CalendarActivityInterstitialAdString = getResources().getString(R.string.tab2FragmentCalendarInterstitialAd);
            interstitialAd.setAdUnitId(tab2CalendarActivityInterstitialAdString);
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialAdRequest);
        }


        yearSpinner = view.findViewById(R.id.yearSpinner);
        monthSpinner = view.findViewById(R.id.monthSpinner);
        calendarGrid = view.findViewById(R.id.simpleGridView);
        weekHeaderGrid = view.findViewById(R.id.simpleGridViewCalendarHeader);

        // Scoped to this fragment. It must be assigned before loadCalendar runs, because
        // EntriesLoadTask reads this field.
        entryViewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
        // Header order starts on Sunday to match the leading-blank count in loadCalendar.
        final String[] daysOfWeek = new String[]{"S","M","T","W","T","F","S"};
        DayHeaderAdapter dayHeaderAdapter = new DayHeaderAdapter(requireContext(), daysOfWeek);
        weekHeaderGrid.setAdapter(dayHeaderAdapter);

        //Initialize years
        years = new ArrayList<>();
        int currentYear=Calendar.getInstance().get(Calendar.YEAR);
        // Yields the current year first, so a yearSpinner position equals yearIndex directly.
        while (currentYear>=2000)
        {
            years.add(String.valueOf(currentYear));
            currentYear--;
        }

        ArrayAdapter<String> yearDataAdapter = new ArrayAdapter<>(requireContext(), R.layout.style_spinner, years);
        yearDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearDataAdapter);

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String year = years.get(position);
                // A position in years becomes yearIndex unchanged, and month selection keeps its
                // own monthIndex.
                yearIndex = position;
                if(resumed == 1)
                {
                    loadCalendar();

                    // Requires the same condition that created interstitialAd, so the object
                    // exists here. adShownCount limits the display to one.
                    if (adShownCount==0 && appOpenCounter>appOpenTresholdForAdValue && now>proVersionExpirationDate)
                    {
                        if (interstitialAd.isLoaded())
                        {
                            interstitialAd.show();
                            adShownCount++;
                        }
                        else
                            {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                             }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        //initialize months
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


        ArrayAdapter<String> monthNamesAdapter = new ArrayAdapter<>(requireContext(), R.layout.style_spinner, monthNames);
        monthNamesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthNamesAdapter);

        //set current month
        int currentMonth=Calendar.getInstance().get(Calendar.MONTH);
        monthSpinner.setSelection(currentMonth);
        String currentMonthString = monthNames.get(currentMonth);
        monthIndex = currentMonth;

        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String month = monthNames.get(position);
                // Same pattern as the year listener: update the shared index, then reload and
                // possibly show the interstitial only after the first resume.
                monthIndex = position;
                if(resumed == 1)
                {
                    loadCalendar();
                    if (adShownCount==0 && appOpenCounter>appOpenTresholdForAdValue && now>proVersionExpirationDate)
                    {
                        if (interstitialAd.isLoaded())
                        {
                            interstitialAd.show();
                            adShownCount++;
                        }
                        else
                        {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });


        Button previousMonthButton = view.findViewById(R.id.previousMonthButton);
        Button nextMonthButton = view.findViewById(R.id.nextMonthButton);

        previousMonthButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // January steps back to December of the earlier year, which is yearIndex+1. At the
                // last index (2000) a message is shown and the indexes stay unchanged.
                if(monthIndex ==0)
                {
                    //monthIndex should be Dec
                    if(yearIndex == years.size() - 1)
                    {
                        Toast.makeText(requireContext(), "Previous Year Data Not Available", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        monthIndex = 11;
                        yearIndex++;
                        // Moving the spinners keeps them in step with the indexes. Once resumed is
                        // 1, each changed selection can also fire its listener and reload.
                        monthSpinner.setSelection(11);
                        yearSpinner.setSelection(yearIndex);
                    }
                }
                else
                {
                    monthIndex--;
                    monthSpinner.setSelection(monthIndex);
                }

                // Reloads on every click, including when the year limit was hit and nothing
                // changed.
                loadCalendar();
            }
        });

        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
               // December steps forward to January of the next year, which is yearIndex-1. Index 0
               // is the current year, so going past it is refused with a message.
               if(monthIndex ==11)
               {
                   //monthIndex should be Jan
                   if(yearIndex ==0)
                   {
                       Toast.makeText(requireContext(), "Next Year Data Not Available", Toast.LENGTH_LONG).show();
                   }
                   else
                       {
                       monthIndex = 0;
                       yearIndex--;
                       monthSpinner.setSelection(0);
                       yearSpinner.setSelection(yearIndex);
                       }
               }
               else
                   {
                   monthIndex++;
                   monthSpinner.setSelection(monthIndex);
                   }
                loadCalendar();
            }
        });

        // Assigned last but before onResume, which is the first point where loadCalendar can run
        // and fill this layout.
        weekStatsLayout = view.findViewById(R.id.weekStatsLinearLayout);

        return view;
    }

    /**
     * Has no members. Hosts must still implement it, or onAttach throws.
     */
    public interface FragmentInteractionListener
    {
    }

}
