/*
 * Shows one account's entries and its credit, debit and balance totals, filtered by year and month
 * spinners, previous/next month buttons and a description search, and lets the user add an entry
 * through a dialog. Each filter change ends in refreshEntries. It stops observing the LiveData
 * kept from the previous refresh (collected in shownData through shown) and observes new list and
 * total queries chosen by the year and month indexes. The top totals are observed once in
 * onCreateView, while the entry list and the lower totals follow the current filter. onCreate must
 * run before onCreateView, since it loads the account id, name and display order from the
 * arguments and the currency country and sort order from shared preferences.
 */
package app.entries;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.room.RoomSQLiteQuery;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bradalix.accountmanagerplus.R;

import app.account.dao.AccountsEntryDaoImpl;
import app.account.dao.EntryDetailListQuery;
import app.data.entry.AccountEntry;
import app.data.entry.AmountItem;
import app.data.entry.LabelCount;
import app.data.entry.NamedOrder;
import app.data.repository.AccountEntryRepository;
import app.viewmodel.AccountViewModel;
import app.viewmodel.BudgetViewModel;
import app.viewmodel.ModeViewModel;
import app.viewmodel.EntryViewModel;
import app.accounts.adapter.CategoryModeAdapter;
import app.accounts.adapter.EntriesAdapter;
import app.accounts.adapter.ModeSpinnerAdapter;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Both the Fragment and its host activity own observers here: entry lists are observed with the
 * activity as owner, and most totals with the fragment or its view lifecycle. Every refresh
 * therefore has to clear observers for both owners.
 */
public class EntriesFragment extends Fragment {
    /**
     * Read only when the search field is created, to pick its visibility; a later change has no
     * effect until the view is rebuilt.
     */
    public boolean hasLoaded = false;

    /**
     * Bound into the entry queries: 1 sorts by date ascending and 0 by date descending. In the raw
     * all-entries query, any other value matches neither CASE, so rows get no date order.
     */
    public int sortingOrder;
    private EntryViewModel entryViewModel;
    private EntriesAdapter entryAdapter;
    private RecyclerView recyclerView;
    private TextView creditTextView, debitTextView, balanceTextView;
    private TextView creditYearTextView, debitYearTextView, balanceYearTextView;

    private AccountViewModel accountListViewModel;
    private ModeViewModel modeViewModel;
    private BudgetViewModel categoryViewModel;

    public EditText searchEditText;
    /**
     * SQL LIKE pattern for the entry description; "%%" matches every description, and typing
     * "rent" turns it into "%rent%".
     */
    public String searchPattern = "%%";

    private Calendar calendar;
    /**
     * Date picked in the add-entry dialog, with the month zero-based as Calendar and
     * DatePickerDialog use it.
     */
    private int selectedYear, selectedMonth, selectedDay;
    private TextView dateTextView;
    /**
     * Text of the dialog's date in d-M-yyyy form, unpadded. It is parsed again on Add, so the
     * picked date reaches the saved entry only through this string.
     */
    String dateString;

    //Tutorial
    TextView tutorialTextView;

    //SpinnerStuffs
    int selectedYearIndex;
    /**
     * selectedYearIndex indexes yearList: 0 is "All Years", 1 is the current year, and each later
     * index is one year earlier, down to 2000 at the last index.
     */
    Spinner yearSpinner;
    List<String> yearList;

    /**
     * selectedMonthIndex indexes monthList: 0 is "All Months" and 1 to 12 are January to December,
     * one more than Calendar's zero-based month.
     */
    int selectedMonthIndex;
    Spinner monthSpinner;
    List<String> monthList;
    private SharedPreferences preferences;

    /**
     * currencySymbol is prefixed to each shown amount. currencyCountry picks the number format's
     * locale as English for that country.
     */
    private String currencySymbol, currencyCountry;

    /**
     * Filled from the fragment arguments. They stay 0 and accountName stays null when no arguments
     * are set.
     */
    private int accountId, accountDisplayOrder;
    private String accountName;
    // LiveData observed by the last refreshEntries. A refresh stops observing them first, so results
    // of an earlier filter can't overwrite the current ones when the tables change.
    public List<LiveData<?>> shownData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional here. Without them, the queries below run for account id 0.
        if (getArguments() != null){
            accountId = getArguments().getInt("AccId");
            accountName = getArguments().getString("AccName");
            accountDisplayOrder = getArguments().getInt("AccDisplayOrderIdOfTheClickedAccount");
        }

        // The same preferences file is read again in onCreateView for the currency symbol and ad
        // settings. Sort order falls back to 0 (newest first) and the country to "IN".
        preferences = requireContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        sortingOrder = preferences.getInt("sortingOrder", 0);
        currencyCountry = preferences.getString("currencyAmountFormatCountry", "IN");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private OnFragmentInteractionListener listener;

    public EntriesFragment() {
        // Required empty public constructor
    }

    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time, before any view is
        // built.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The layout must provide every view id looked up below; a missing id gives null and a
        // crash on first use.
        final View view = inflater.inflate(R.layout.fragment_tab1_fragment_of_entries, container, false);
        long millis = Calendar.getInstance().getTimeInMillis();
        SharedPreferences preferences = requireContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        currencySymbol = preferences.getString("currencySymbol","");
        long expirationDate = preferences.getLong("proExpirationDate", 0L);
        int bannerTreshHold = requireContext().getResources().getInteger(R.integer.appOpenTresholdForAd);

        int openCount = preferences.getInt("appOpenCounter", -1);
        // A banner is added only when the stored open counter is above the resource threshold and
        // the stored expiration time has passed. With no stored counter it is -1, so a threshold
        // of 0 or more shows no banner.
        if (openCount > bannerTreshHold && millis > expirationDate) {
            LinearLayout linLay = view.findViewById(R.id.tab1OfEntriesActivityBannerAdLinearLayout);
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(requireContext());
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.tab1OfEntriesActivityBannerAd));
            linLay.addView(adView);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        searchEditText = view.findViewById(R.id.searchEditText);
        // Stays hidden unless hasLoaded was set before the view was created.
        searchEditText.setVisibility(hasLoaded ? View.VISIBLE : View.GONE);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke reruns the filtered queries with the new pattern. The top totals
                // observed below keep the pattern that was current when the view was created.
                searchPattern = "%" + s + "%";
                refreshEntries();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // SpinnerStuffs

        yearSpinner = view.findViewById(R.id.yearSpinner);
        monthSpinner = view.findViewById(R.id.monthSpinner);

        yearList = new ArrayList<>();
        monthList = new ArrayList<>();

        // FILLING YEAR LIST
        yearList.add("All Years");
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Years run newest first, so a higher index means an earlier year. The previous/next
        // buttons rely on this when they step across a year boundary.
        for (int i = currentYear; i >= 2000; i--) {
            yearList.add(String.valueOf(i));
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(requireContext(), R.layout.style_spinner, yearList);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        yearSpinner.setAdapter(dataAdapter);
        // Starts on the current year, index 1, rather than "All Years". The field is set by hand
        // because refreshEntries reads the field, not the spinner.
        yearSpinner.setSelection(1);
        selectedYearIndex = 1;
        // Any pick stores the index and reloads; the item text itself is not used here.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = yearList.get(position);
                selectedYearIndex = position;
                refreshEntries();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // FILLING MONTH LIST
        monthList.add("All Months");
        monthList.add("January");
        monthList.add("February");
        monthList.add("March");
        monthList.add("April");
        monthList.add("May");
        monthList.add("June");
        monthList.add("July");
        monthList.add("August");
        monthList.add("September");
        monthList.add("October");
        monthList.add("November");
        monthList.add("December");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(requireContext(), R.layout.style_spinner, monthList);
        // Drop down layout style - list view with radio button
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(dataAdapter1);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        // Calendar.MONTH is zero-based and index 0 is "All Months", so the current month is at
        // index month + 1. For example, March (2) selects index 3.
        monthSpinner.setSelection(currentMonth + 1);
        selectedMonthIndex = currentMonth + 1;
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = monthList.get(position);
                selectedMonthIndex = position;
                refreshEntries();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Previous Month
        Button previousMonthButton = view.findViewById(R.id.previousMonthButton);
        Button nextMonthButton = view.findViewById(R.id.nextMonthButton);

        previousMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from "All Months" lands on December of the next older year; from
                // January it first goes to "All Months". So repeated presses step January, All
                // Months, December of the year before.
                if (selectedMonthIndex == 0) {
                    // No earlier year in the list
                    if (selectedYearIndex == yearList.size() - 1) {
                        return;
                    }
                    // From "All Years" (index 0) this moves to December of the current year at
                    // index 1.
                    selectedMonthIndex = 12;
                    selectedYearIndex++;
                    monthSpinner.setSelection(12);
                    yearSpinner.setSelection(selectedYearIndex);
                }
                else {
                    selectedMonthIndex -= 1;
                    monthSpinner.setSelection(selectedMonthIndex);
                }
                refreshEntries();
            }
        });

        // Next Month
        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward from December moves to "All Months" of the next newer year, that
                // is, the index one lower. At the current year or "All Years" the toast is shown
                // and the indexes stay as they are.
                if (selectedMonthIndex == 12) {
                    // December of All Years (index 0) has no newer year to move to either.
                    if (selectedYearIndex <= 1) {
                        Toast.makeText(requireContext(), "Next Year Data Not Available" , Toast.LENGTH_LONG).show();
                    }
                    else {
                        selectedMonthIndex = 0;
                        selectedYearIndex -= 1;
                        monthSpinner.setSelection(0);
                        yearSpinner.setSelection(selectedYearIndex);
                    }
                }
                else {
                    selectedMonthIndex += 1;
                    monthSpinner.setSelection(selectedMonthIndex);
                }
                // Runs even after the toast, so the unchanged filter is reloaded.
                refreshEntries();
            }
        });

        entryAdapter = new EntriesAdapter();

        /*
        ===============================================================
        SETTING-UP RECYCLER-VIEW
         */
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Tells the RecyclerView its own size does not change with adapter content changes, which
        // lets it skip some layout work when the data is replaced.
        recyclerView.setHasFixedSize(true); // optimisation --> when we previously had predetermined size

        // Letting Recycler view know it has to display its data by EntryAdapter:
        recyclerView.setAdapter(entryAdapter);

        // long press options message
        Toast.makeText(requireContext(), "   Long press an\nEntry for Options", Toast.LENGTH_SHORT).show();

        creditTextView = view.findViewById(R.id.accCreditTextView);
        debitTextView = view.findViewById(R.id.accDebitTextView);
        balanceTextView = view.findViewById(R.id.accBalanceTextView);

        creditYearTextView = view.findViewById(R.id.accCreditYearGivenTextView);
        debitYearTextView = view.findViewById(R.id.accDebitYearGivenTextView);
        balanceYearTextView = view.findViewById(R.id.accBalanceYearGivenTextView);
        // Tutorial
        tutorialTextView = view.findViewById(R.id.plusIconTutorialEntriesTextView);

        // ViewModels are scoped to this fragment, so each instance of the fragment gets its own.
        accountListViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        entryViewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
        categoryViewModel = ViewModelProviders.of(this).get(BudgetViewModel.class);
        modeViewModel = ViewModelProviders.of(this).get(ModeViewModel.class);
        // Two decimals are always shown. For example, 1234.5 under country "IN" appears as
        // "1,234.50" after the currency symbol and a space.
        NumberFormat formatter = NumberFormat.getNumberInstance(new Locale("en", currencyCountry));
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);

        // These three top totals cover the whole account for the search pattern current at this
        // point. They are tied to the view lifecycle and are never removed by refreshEntries.
        entryViewModel.observeTotalCredit(accountId, searchPattern).observe(getViewLifecycleOwner(), new Observer<Double>() {
            @Override
            public void onChanged(Double totalCredit) {
                if (totalCredit == null) totalCredit = 0.0;
                creditTextView.setText(new StringBuilder().append(currencySymbol).append(" ")
                        .append(formatter.format(totalCredit)));
            }
        });

        entryViewModel.observeTotalDebit(accountId, searchPattern).observe(getViewLifecycleOwner(), new Observer<Double>() {
            @Override
            public void onChanged(Double totalDebit) {
                if (totalDebit == null) totalDebit = 0.0;
                debitTextView.setText(new StringBuilder().append(currencySymbol).append(" ").
                append(formatter.format(totalDebit)));
            }
        });

        // A null balance is shown as 0 and makes the tutorial hint visible; any non-null value
        // hides it.
        entryViewModel.observeBalance(accountId, searchPattern).observe(getViewLifecycleOwner(), new Observer<Double>() {
            @Override
            public void onChanged(Double balance) {
                if (balance == null) {
                    balance = 0.0;
                    tutorialTextView.setVisibility(View.VISIBLE);
                }
                else {
                    tutorialTextView.setVisibility(View.GONE);
                }
                balanceTextView.setText(currencySymbol + " " + formatter.format(balance));

                // Each balance change is passed to the account view model with the account's id,
                // name and display order (carried in the count field), so the account record is
                // updated with the new balance.
                AmountItem accountBalance = new AmountItem(accountName, balance);
                accountBalance.id = accountId;
                accountBalance.count = accountDisplayOrder;
                accountListViewModel.updateAccountName(accountBalance);
            }
        });
        FloatingActionButton fab = view.findViewById(R.id.fab1);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on each press, and its views and listeners belong to
                // that dialog alone.
                final Dialog dialog = new Dialog(requireContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(R.layout.dialog_add_entry);

                final InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Forces the soft keyboard open. Both Cancel and Add toggle it again with
                // HIDE_IMPLICIT_ONLY when they close the dialog.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                dateTextView = dialog.findViewById(R.id.dateTextView);
                RadioButton creditRadioButton = dialog.findViewById(R.id.creditRadioButton);
                RadioButton debitRadioButton = dialog.findViewById(R.id.debitRadioButton);
                EditText amountEditText = dialog.findViewById(R.id.amountEditText);
                EditText descEditText = dialog.findViewById(R.id.descEditText);
                final Spinner categorySpinner = dialog.findViewById(R.id.categorySpinner);
                final Spinner modeSpinner = dialog.findViewById(R.id.modeSpinner);

                Button cancelButton = dialog.findViewById(R.id.cancelButton);
                Button addButton = dialog.findViewById(R.id.addButton);

                calendar = Calendar.getInstance();
                selectedYear = calendar.get(Calendar.YEAR);
                selectedMonth = calendar.get(Calendar.MONTH);
                selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

                // Built from today's date. The month is stored zero-based, so 1 is added, giving
                // the same d-M-yyyy shape as the date picker writes.
                dateString = selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear;

                SimpleDateFormat ddMMyyyy = new SimpleDateFormat("dd-MM-yyyy");
                Date date = new Date(1962, 5, 5);
                try {
                    // The lenient SimpleDateFormat accepts unpadded day and month. The result is
                    // midnight of that day in the default time zone, and the placeholder Date
                    // stays only if parsing fails.
                    date = ddMMyyyy.parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Display form, day, short month name and year, separate from dateString, which is
                // what gets saved.
                String repDate = new SimpleDateFormat("dd MMM, yyyy").format(new Date(date.getTime()));
                dateTextView.setText(repDate);

                dateTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens on the last picked date, since the fields are updated on each
                        // pick. Every pick rebuilds dateString and the shown text the same way as
                        // the defaults above.
                        new DatePickerDialog(requireContext(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                selectedYear = year;
                                selectedMonth = monthOfYear;
                                selectedDay = dayOfMonth;

                                dateString = selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear;

                                SimpleDateFormat ddMMyyyy = new SimpleDateFormat("dd-MM-yyyy");
                                Date date = new Date(1962, 5, 5);
                                try {
                                    date = ddMMyyyy.parse(dateString);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                String repDate = new SimpleDateFormat("dd MMM, yyyy").format(new Date(date.getTime()));
                                dateTextView.setText(repDate);
                            }
                        }, selectedYear, selectedMonth, selectedDay).show();
                    }
                });

                // Observed with the activity as owner, so the observer lives past the dialog until
                // the dismiss listener removes it.
                categoryViewModel.budgets.observe((LifecycleOwner) requireContext(), new Observer<List<LabelCount>>() {
                    @Override
                    public void onChanged(List<LabelCount> categoryList) {
                        LabelCount labelCount;
                        // Puts a "Category" entry at the top as the spinner's first item. It is
                        // added to the emitted list itself, and the name check keeps a redelivered
                        // list from getting a second one.
                        if (categoryList.size()==0) {
                            labelCount = new LabelCount("Category", 0);
                            categoryList.add(0, labelCount);
                        }
                        else if(!categoryList.get(0).name.equals("Category")){

                            labelCount = new LabelCount("Category", 0);
                            categoryList.add(0, labelCount);
                        }
                        CategoryModeAdapter categoryAdapter = new CategoryModeAdapter(
                                requireContext(), categoryList
                        );
                        categorySpinner.setAdapter(categoryAdapter);
                    }
                });
                // One-element arrays let the anonymous listeners store a value that the Add
                // handler reads later. The value is 0 until the user picks an item.
                final int [] categoryId = {0};

                categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        LabelCount clickedItem = (LabelCount) parent.getItemAtPosition(position);
                        categoryId[0] = clickedItem.id;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Same pattern as the category spinner: a "Mode" entry is prepended unless the
                // list already starts with it, and the observer is owned by the activity.
                modeViewModel.categories.observe((LifecycleOwner) requireContext(), new Observer<List<NamedOrder>>() {
                    @Override
                    public void onChanged(List<NamedOrder> modeList) {
                        NamedOrder namedOrder;
                        if (modeList.size()==0) {
                            namedOrder = new NamedOrder("Mode", 0);
                            modeList.add(0, namedOrder);
                        }
                        else if (!modeList.get(0).name.equals("Mode")) {
                            namedOrder = new NamedOrder("Mode", 0);
                            modeList.add(0, namedOrder);
                        }
                        ModeSpinnerAdapter modeAdapter = new ModeSpinnerAdapter(requireContext(), modeList);
                        modeSpinner.setAdapter(modeAdapter);
                    }
                });
                final int [] modeId = {0};

                modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        NamedOrder clickedItem = (NamedOrder) parent.getItemAtPosition(position);
                        modeId[0] = clickedItem.id;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                });
                // The spinners' lists are observed for this dialog alone, so observing stops with it.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dismissed) {
                        // Removes every observer on these two LiveData that has the activity as
                        // owner, not only the ones added for this dialog.
                        categoryViewModel.budgets.removeObservers((LifecycleOwner) requireContext());
                        modeViewModel.categories.removeObservers((LifecycleOwner) requireContext());
                    }
                });

                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Input is checked in order: credit or debit must be chosen, then
                        // description and amount must be non-empty, and an amount of just "." is
                        // refused. Any failed check only shows a toast and leaves the dialog open.
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        String desc = descEditText.getText().toString().trim();
                        String amount = amountEditText.getText().toString().trim();

                        if (creditRadioButton.isChecked() || debitRadioButton.isChecked()) {
                            if (!desc.equals("") && !amount.equals("") && !amount.equals(".")) {
                                double amt = Double.parseDouble(amount);
                                AccountEntry accountEntry;

                                // Re-parses dateString so the entry uses the date last picked in
                                // the dialog, as midnight of that day in millis.
                                SimpleDateFormat ddMMyyyy = new SimpleDateFormat("dd-MM-yyyy");
                                Date date = new Date(1962, 5, 5);
                                try {
                                    date = ddMMyyyy.parse(dateString);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Credit amounts go in the fourth constructor argument and debit
                                // amounts in the fifth, with 0 in the other. The range and total
                                // queries read these two columns.
                                if (creditRadioButton.isChecked()) {
                                    accountEntry = new AccountEntry(accountId, date.getTime(), desc, amt, 0, 0, categoryId[0], modeId[0]);
                                }
                                else {
                                    accountEntry = new AccountEntry(accountId, date.getTime(), desc, 0, amt, 0, categoryId[0], modeId[0]);
                                }
                                // Insert the entry in the background
                                AccountEntryRepository repository = entryViewModel.repository;
                                // A new task is created per insert because each task instance can
                                // be executed only once.
                                new AccountEntryRepository.InsertEntryTask(repository.dao, null)
                                        .execute(new AccountEntry[]{accountEntry});
                                Toast.makeText(requireContext(), "DONE", Toast.LENGTH_SHORT).show();
                                // Dismissing triggers the dismiss listener above, which stops the
                                // spinner observers before the list is reloaded.
                                dialog.dismiss();
                                refreshEntries();
                            }
                            else {
                                Toast.makeText(requireContext(), "Enter All Details", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            Toast.makeText(requireContext(), "Credit or Debit?", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.show();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up (negative dy) brings the add button back, and scrolling down hides
                // it so it does not cover entries.
                if (dy < 0 && !fab.isShown()){
                    fab.show();
                }
                else if (dy > 0 && fab.isShown()){
                    fab.hide();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
        return view;
    }

    /**
     * Records the LiveData so the next refreshEntries can stop observing it, then returns it
     * unchanged so observe can be chained.
     */
    public <T> LiveData<T> shown(LiveData<T> data) {
        shownData.add(data);
        return data;
    }

    public void refreshEntries(){
        // The hint branch (all years, one month) observes nothing new, so the last results stay live.
        if (selectedYearIndex != 0 || selectedMonthIndex == 0) {
            // Removes observers for both owners because the same refresh registers list observers
            // with the activity and total observers with the fragment.
            for (LiveData<?> data : shownData) {
                data.removeObservers(this);
                data.removeObservers(getActivity());
            }
            shownData.clear();
        }
        NumberFormat formatter = NumberFormat.getNumberInstance(new Locale("en", currencyCountry));
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
        // Both indexes at 0 show every entry of the account that matches the search. The lower
        // total fields then show whole-account totals.
        if (selectedYearIndex == 0 && selectedMonthIndex == 0){
            // All entries of the account matching the search, ordered by date as set in sortingOrder
            AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) entryViewModel.repository.dao;
            // Four placeholders, in order: account id, description pattern, and the sort flag
            // twice, once for each CASE in the ORDER BY.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AccountsEntry LEFT JOIN EntryCategory ON AccountsEntry.Category_Id=EntryCategory.Category_Id LEFT JOIN EntryMode ON AccountsEntry.Mode_Id=EntryMode.Mode_Id WHERE Acc_Id = ? AND Entry_Dec LIKE ? ORDER BY CASE WHEN ? = 1 THEN Entry_Date END ASC, CASE WHEN ? = 0 THEN Entry_Date END DESC",
                    4);
            query.bindLong(1, accountId);
            // searchPattern is a non-null string in all the assignments here, so the null branch
            // binds NULL only if the field is set to null elsewhere.
            if (searchPattern == null) {
                query.bindNull(2);
            } else {
                query.bindString(2, searchPattern);
            }
            long order = sortingOrder;
            query.bindLong(3, order);
            query.bindLong(4, order);
            // The LiveData re-runs the query whenever any of the three listed tables changes.
            // Passing false runs the query outside a transaction.
            shown(dao.database.getInvalidationTracker().createLiveData(new String[]{"AccountsEntry", "EntryCategory", "EntryMode"}, false,
                    new EntryDetailListQuery(dao, query))).observe(getActivity(), new Observer<List>() {
                @Override
                public void onChanged(List entries) {
                    entryAdapter.entries = entries;
                    entryAdapter.notifyDataSetChanged();
                }
            });
            // These are the same whole-account total queries the top fields use, but here they
            // feed the lower fields and are registered through shown, so the next refresh removes
            // them.
            shown(entryViewModel.observeTotalCredit(accountId, searchPattern)).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double totalCredit) {
                    if (totalCredit == null) totalCredit = 0.0;
                    creditYearTextView.setText(new StringBuilder().append(currencySymbol)
                            .append(" ").append(formatter.format(totalCredit)));
                }
            });
            shown(entryViewModel.observeTotalDebit(accountId, searchPattern)).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double totalDebit) {
                    if (totalDebit == null) totalDebit = 0.0;
                    debitYearTextView.setText(new StringBuilder().append(currencySymbol)
                            .append(" ").append(formatter.format(totalDebit)));
                }
            });
            shown(entryViewModel.observeBalance(accountId, searchPattern)).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double balance) {
                    if (balance == null) {
                        balance = 0.0;
                        tutorialTextView.setVisibility(View.VISIBLE);
                    }
                    else {
                        tutorialTextView.setVisibility(View.GONE);

                    }
                    balanceYearTextView.setText(currencySymbol + " " + formatter.format(balance));
                }
            });
        }
        else if (selectedYearIndex != 0 && selectedMonthIndex != 0){
            // Month branch. The year comes from the list text, and month = index - 1 converts back
            // to Calendar's zero-based month, so index 1 (January) becomes 0.
            int year = Integer.parseInt(yearList.get(selectedYearIndex));
            int endDate, month = selectedMonthIndex - 1;

            Calendar calendar = Calendar.getInstance();
            // Only the hour is set; minutes, seconds and milliseconds keep the current time.
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.YEAR, year);
            // Zero - Based
            calendar.set(Calendar.MONTH, month);

            // For these calendars the minimum is the 1st, so startDate is the first day of the
            // month at noon.
            endDate = calendar.getActualMinimum(Calendar.DATE);
            // Moves the calendar to the 1st of the chosen month, which becomes startDate.
            calendar.set(Calendar.DATE, endDate);
            Date startDate = calendar.getTime();

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);

            // Uses the real length of the month. February gives 28 or 29 depending on the year,
            // and months such as April give 30.
            endDate = calendar.getActualMaximum(Calendar.DATE);
            calendar.set(Calendar.DATE, endDate);
            Date endingDate = calendar.getTime();

            // The calendar is at noon, and entries are saved at midnight of
            // their date, so moving the lower bound back a full day (86,400,000 ms) keeps the
            // 1st's midnight after it. The bounds run from noon on the previous month's
            // last day to noon on this month's last day, even across a clock change.
            Long firstDay = startDate.getTime() - 24L * 60 * 60 * 1000;
            Long lastDay = endingDate.getTime();

            // All four range queries get the same bounds and search pattern, so the list and the
            // lower totals always describe the same rows.
            shown(entryViewModel.observeEntriesInRange(accountId, firstDay, lastDay, sortingOrder, searchPattern)).observe(getActivity(), new Observer<List>() {
                @Override
                public void onChanged(List entries) {
                    entryAdapter.entries = entries;
                    entryAdapter.notifyDataSetChanged();
                }
            });
            shown(entryViewModel.observeCreditInRange(accountId, firstDay, lastDay, searchPattern)).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double totalCredit) {
                    if (totalCredit == null) totalCredit = 0.0;
                    creditYearTextView.setText(new StringBuilder().append(currencySymbol).append(" ")
                            .append(formatter.format(totalCredit)));
                }
            });

            shown(entryViewModel.observeDebitInRange(accountId, firstDay, lastDay, searchPattern)).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double totalDebit) {
                    if (totalDebit == null) totalDebit = 0.0;
                    debitYearTextView.setText(new StringBuilder().append(currencySymbol).append(" ")
                            .append(formatter.format(totalDebit)));
                }
            });

            shown(entryViewModel.observeBalanceInRange(accountId, firstDay, lastDay, searchPattern)).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double balance) {
                    if(balance == null) balance = 0.0;
                    balanceYearTextView.setText(new StringBuilder().append(currencySymbol).append(" ")
                            .append(formatter.format(balance)));
                }
            });
        }
        else if (selectedYearIndex != 0 && selectedMonthIndex == 0){
            // Year branch. It covers all twelve months of the chosen year.
            int year = Integer.parseInt(yearList.get(selectedYearIndex));
            Calendar calendar = Calendar.getInstance();
            Date startDate, endingDate;

            // The year view spans from 31 December of the previous year to 1 January of the
            // following year less a day, each at the current time of day, so the chosen year's
            // entries, saved at midnight, fall inside and no others.
            calendar.set(Calendar.YEAR, year - 1);
            // Month 11 is December, because Calendar months are zero-based.
            calendar.set(Calendar.MONTH, 11);
            calendar.set(Calendar.DATE, 31);

            startDate = calendar.getTime();

            // Jumps to the 1st day of the year after the chosen one, still at the current time of
            // day.
            calendar.set(Calendar.YEAR, year + 1);
            calendar.set(Calendar.DAY_OF_YEAR, 1);

            endingDate = calendar.getTime();

            Long firstDay = startDate.getTime();
            // Taking one day off 1 January of year Y + 1 gives 31 December of year Y, at the same
            // time of day as the start bound.
            Long lastDay = endingDate.getTime() - 24L * 60 * 60 * 1000;
            shown(entryViewModel.observeEntriesInRange(accountId, firstDay, lastDay, sortingOrder, searchPattern)).observe(getActivity(), new Observer<List>() {
                @Override
                public void onChanged(List entries) {
                    entryAdapter.entries = entries;
                    entryAdapter.notifyDataSetChanged();
                }
            });

            shown(entryViewModel.observeCreditInRange(accountId, firstDay, lastDay, searchPattern)).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double totalCredit) {
                    if (totalCredit == null) totalCredit = 0.0;
                    creditYearTextView.setText(new StringBuilder().append(currencySymbol).append(" ")
                            .append(formatter.format(totalCredit)));
                }
            });

            shown(entryViewModel.observeDebitInRange(accountId, firstDay, lastDay, searchPattern)).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double totalDebit) {
                    if (totalDebit == null) totalDebit = 0.0;
                    debitYearTextView.setText(new StringBuilder().append(currencySymbol).append(" ")
                            .append(formatter.format(totalDebit)));
                }
            });

            shown(entryViewModel.observeBalanceInRange(accountId, firstDay, lastDay, searchPattern)).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(Double balance) {
                    if(balance == null) balance = 0.0;
                    balanceYearTextView.setText(new StringBuilder().append(currencySymbol).append(" ")
                            .append(formatter.format(balance)));
                }
            });
        }
        else if (selectedYearIndex == 0){
            // "All Years" with a single month reaches only this hint, because no query covers one
            // month across all years.
            Toast.makeText(requireContext(), "Select All Years & All Months to View All Entries in this Account", Toast.LENGTH_LONG).show();
        }
    }

}
