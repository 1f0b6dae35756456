/*
 * On a long press, builds a dialog that repeats the card's layout and colouring rules, then wires
 * its buttons. Delete and update both rebuild an AccountEntry from the captured record and pass it
 * to the adapter's EntryViewModel, taking entryId from the record's sortOrder. The edit form
 * pre-fills amount, type, title, date and both spinners from the record. It holds the picked date
 * and spinner ids in one-element arrays the inner listeners can write to, and builds the entry
 * only when the save button is pressed.
 */
package app.accounts.adapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.data.entry.AccountEntry;
import app.data.entry.LabelCount;
import app.data.entry.NamedOrder;
import app.helpers.AppHelpers;
import app.model.AccountRecord;

import com.bradalix.accountmanagerplus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Long-press handler for one entry row. It shows the entry in a read-only dialog with delete and
 * edit; edit opens a second dialog that saves through update.
 */
@SuppressWarnings("ALL")
public class EntryLongClickListener implements View.OnLongClickListener {

    /**
     * Supplies the hosting context through its parent field, plus the view models. Every dialog,
     * toast and colour lookup here goes through adapter.parent.
     */
    public final EntriesAdapter adapter;
    public final AccountRecord entry;
    /**
     * Top padding in pixels computed by EntriesAdapter, reused so the dialog's description lines
     * up the same way as on the card.
     */
    public final int padding;

    public EntryLongClickListener(EntriesAdapter entriesAdapter, AccountRecord record, int pad) {
        adapter = entriesAdapter;
        entry = record;
        padding = pad;
    }

    @Override
    public boolean onLongClick(View view) {
        ((Vibrator) adapter.parent.getContext()
                .getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
        // requestWindowFeature must run before any content is placed on the dialog, which is why
        // the title is removed ahead of setupDialogView.
        final Dialog dialog = new Dialog(adapter.parent.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The result is cast to TextView. The remaining findViewById calls come after this because
        // they depend on the layout this call is given.
        TextView dateTextView = (TextView) AppHelpers.setupDialogView(0,
                dialog.getWindow(), dialog,
                R.layout.dialog_longpress_entry,
                R.id.textViewDate);
        TextView descriptionTextView = dialog.findViewById(R.id.textViewDescription);
        TextView creditTextView = dialog.findViewById(R.id.textViewCredit);
        TextView debitTextView = dialog.findViewById(R.id.textViewDebit);
        LinearLayout linearLayout = dialog.findViewById(R.id.linearLayoutForEntryCard);
        TextView categoryTextView = dialog.findViewById(R.id.categoryTextView);
        TextView modeTextView = dialog.findViewById(R.id.modeTextView);

        //OPTIONAL FIELD INFO
        if (entry.summary != null) {
            // Label visibility and padding follow the same rules as the card in EntriesAdapter, so
            // the dialog matches the row that was pressed.
            categoryTextView.setVisibility(View.VISIBLE);
            categoryTextView.setText(entry.summary);
            descriptionTextView.setPadding(0, padding, 0, 0);
        } else {
            categoryTextView.setVisibility(View.INVISIBLE);
        }
        if (entry.note != null) {
            modeTextView.setVisibility(View.VISIBLE);
            modeTextView.setText(entry.note);
            descriptionTextView.setPadding(0, padding, 0, 0);
        } else {
            modeTextView.setVisibility(View.INVISIBLE);
        }
        if (entry.summary == null && entry.note == null) {
            descriptionTextView.setPadding(0, 0, 0, 0);
        }

        //SET BACKGROUND COLOR ACC TO CREDIT/DEBIT
        if (entry.latitude == 0 && entry.longitude == 0) {
            // The colour choice mirrors the card: both values zero first, then a zero longitude as
            // credit, then a zero latitude as debit. When both are non-zero, the layout's own
            // colours stay.
            AppHelpers.setLayoutColor(adapter.parent, R.color.entryBackgroundZero, linearLayout);
            dateTextView.setTextColor(adapter.parent.getResources()
                    .getColor(R.color.entryTextZero));
            AppHelpers.setTextColorRes(adapter.parent, R.color.entryTextZero,
                    descriptionTextView);
            AppHelpers.setTextColorRes(adapter.parent, R.color.entryTextZero, creditTextView);
            AppHelpers.setTextColorRes(adapter.parent, R.color.entryTextZero, debitTextView);
        } else if (entry.longitude == 0) {
            AppHelpers.setLayoutColor(adapter.parent, R.color.entryBackgroundCredit, linearLayout);
            dateTextView.setTextColor(adapter.parent.getResources()
                    .getColor(R.color.entryTextCredit));
            AppHelpers.setTextColorRes(adapter.parent, R.color.entryTextCredit,
                    descriptionTextView);
            AppHelpers.setTextColorRes(adapter.parent, R.color.entryTextCredit, creditTextView);
            AppHelpers.setTextColorRes(adapter.parent, R.color.entryTextCredit, debitTextView);
        } else if (entry.latitude == 0) {
            AppHelpers.setLayoutColor(adapter.parent, R.color.entryBackgroundDebit, linearLayout);
            dateTextView.setTextColor(adapter.parent.getResources()
                    .getColor(R.color.entryTextDebit));
            AppHelpers.setTextColorRes(adapter.parent, R.color.entryTextDebit,
                    descriptionTextView);
            AppHelpers.setTextColorRes(adapter.parent, R.color.entryTextDebit, creditTextView);
            AppHelpers.setTextColorRes(adapter.parent, R.color.entryTextDebit, debitTextView);
        }

        Button editEntry = dialog.findViewById(R.id.editButton);
        Button deleteEntry = dialog.findViewById(R.id.deleteButton);
        Button cancelEntry = dialog.findViewById(R.id.cancelButton);

        // Uses the same pattern as the card, so the date reads identically in both places.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy");
        String date = sdf.format(new Date(entry.timestamp));
        dateTextView.setText(date);
        descriptionTextView.setText(entry.title);
        creditTextView.setText(String.valueOf(entry.latitude));
        debitTextView.setText(String.valueOf(entry.longitude));

        //CANCEL BUTTON
        cancelEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //DELETE BUTTON
        deleteEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Rebuilds an entity from the record's fields. entryId is set from sortOrder
               // afterwards because it isn't among the constructor arguments used here.
               AccountEntry entryToDelete = new AccountEntry(entry.rowCount,
                       entry.timestamp, entry.title, entry.latitude, entry.longitude,
                       entry.altitude, entry.flags, entry.status);
               entryToDelete.entryId = entry.sortOrder;
                // There is no confirmation step: one tap passes the entity to the view model and
                // closes the dialog.
                adapter.entryViewModel.delete(entryToDelete);
                dialog.dismiss();
            }
        });

        //EDIT BUTTON
        editEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss(); // dismiss view first
                // The edit form is a second dialog on the same context that reuses the add-entry
                // layout; its save button is relabelled UPDATE further down.
                final Dialog addDialog = new Dialog(adapter.parent.getContext());
                addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                TextView textViewDate =(TextView) AppHelpers.setupDialogView(0,
                        addDialog.getWindow(),
                        addDialog,
                        R.layout.dialog_add_entry,
                        R.id.dateTextView );
                RadioButton creditRadio = addDialog.findViewById(R.id.creditRadioButton);
                RadioButton debitRadio = addDialog.findViewById(R.id.debitRadioButton);
                final EditText amountToAdd = addDialog.findViewById(R.id.amountEditText);
                final EditText extraDescription = addDialog.findViewById(R.id.descEditText);
                final Spinner categorySpinner = addDialog.findViewById(R.id.categorySpinner);
                final Spinner modeSpinner = addDialog.findViewById(R.id.modeSpinner);
                Button cancelButton = addDialog.findViewById(R.id.cancelButton);
                Button saveButton = addDialog.findViewById(R.id.addButton);

                //SET DIALOG DATE
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
                // Shown in the longer dd MMM, yyyy form rather than the card's pattern.
                String date = sdf.format(new Date(entry.timestamp));
                textViewDate.setText(date);

                //DateSet
                SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
                // Year, month and day are extracted by formatting the timestamp with single-field
                // patterns and parsing the digits. MM yields a 1-based month, so "03" becomes 3.
                final int year = Integer.parseInt(sdfYear.format(entry.timestamp));
                SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
                final int month = Integer.parseInt(sdfMonth.format(entry.timestamp));
                SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
                final int day = Integer.parseInt(sdfDay.format(entry.timestamp));

                // A one-element array so the date-picker callback, an inner class, can replace the
                // value. Day and month are stored without zero padding (day 5 of month 3 gives
                // "5-3-" plus the year), and the dd-MM-yyyy parser still accepts that.
                final String[] dateHolder = {day + "-" + month + "-" + year};

                textViewDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DatePickerDialog datePickerDialog = new DatePickerDialog(
                                adapter.parent.getContext(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year,
                                                  int month, int day) {
                                // DatePicker months are 0-based, hence month+1 here and month - 1
                                // when the picker opens on the record's date.
                                dateHolder[0] = day + "-" + (month+1) + "-" + year;
                                String dateToShow;
                                SimpleDateFormat holderFormat = new SimpleDateFormat("dd-MM-yyyy");
                                Date parsedDate =  new Date(1962, 5, 5);
                                try {
                                    // Parsing back to a Date serves only to redisplay the choice
                                    // in dd MMM, yyyy form; dateHolder keeps the raw string for
                                    // saving.
                                    parsedDate = holderFormat.parse(dateHolder[0]);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Date dateNew = new Date(parsedDate.getTime());
                                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
                                dateToShow = sdf.format(dateNew);
                                textViewDate.setText(dateToShow);
                            }
                        }, year, month - 1,day);

                        // The picker always opens on the record's own date, not on a date picked
                        // earlier in this dialog, because year, month and day are fixed from the
                        // record.
                        datePickerDialog.show();
                    }});
                // POPULATE DIALOG
                double debitAmount = entry.longitude;
                // A zero longitude is treated as credit and fills the amount from latitude; any
                // other value selects debit and shows longitude.
                if (debitAmount == 0) {
                    creditRadio.setChecked(true);
                    amountToAdd.setText(String.valueOf(entry.latitude));
                } else {
                    amountToAdd.setText(String.valueOf(debitAmount));
                    debitRadio.setChecked(true);
                }
                // The record's title fills the description field; saving stores the field's text
                // trimmed.
                extraDescription.setText(entry.title);

                // Holds the id of the selected category for saving; it stays 0 until the spinner
                // reports a selection.
                final int[] labelID = {0};
                // Observed with the activity as lifecycle owner, so the callback can run again
                // each time the budget data changes while this form exists.
                adapter.categoryViewModel.budgets.observe((LifecycleOwner)
                        adapter.parent.getContext(), new Observer<List<LabelCount>>() {
                    @Override
                    public void onChanged(@Nullable List<LabelCount> labelList) {

                        // if no item present
                        if (labelList.size() == 0) {
                            // The empty case is tested first because get(0) on an empty list would
                            // throw. A placeholder named Category with id 0 is inserted at index 0
                            // unless it is already there, and the received list itself is
                            // modified.
                            LabelCount defaultSetter = new LabelCount("Category", 0);
                            labelList.add(0, defaultSetter);
                        } else if (!labelList.get(0).name.equals("Category")){
                            LabelCount defaultSetter = new LabelCount("Category", 0);
                            labelList.add(0, defaultSetter);
                        }
                        CategoryModeAdapter categoryModeAdapter =
                                new CategoryModeAdapter(adapter.parent.getContext(), labelList);
                        categorySpinner.setAdapter(categoryModeAdapter);
                        // Display category name
                        for (int pos = 0; pos < labelList.size(); ++pos) {
                            // Selects the first row whose name equals the record's summary. When
                            // nothing matches, or the summary is null, no selection call is made
                            // here.
                            if (labelList.get(pos).name.equals(entry.summary)) {
                                categorySpinner.setSelection(pos);
                                break;// stop when match found
                            }
                        }
                    }
                });
                categorySpinner.setOnItemSelectedListener(new AdapterView
                        .OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        LabelCount label = (LabelCount) parent.getItemAtPosition(position);
                        // Picking the placeholder stores its id, 0.
                        labelID[0] = label.id;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) { }
                });

                // The mode spinner follows the same pattern, with a Mode placeholder and matching
                // on the record's note.
                final int[] ModeID = {0};
                adapter.modeViewModel.categories.observe((LifecycleOwner) adapter.parent.getContext(),
                        new Observer<List<NamedOrder>>() {
                            @Override
                            public void onChanged(@Nullable List<NamedOrder> categories) {
                                // if no item present
                                if (categories.size() == 0) {
                                    NamedOrder defaultSetter = new NamedOrder("Mode", 0);
                                    categories.add(0, defaultSetter);
                                } else if (!categories.get(0).name.equals("Mode")) {
                                    NamedOrder defaultSetter = new NamedOrder("Mode", 0);
                                    categories.add(0, defaultSetter);
                                }
                                ModeSpinnerAdapter modeSpinnerAdapter = new ModeSpinnerAdapter(
                                        adapter.parent.getContext(), categories);
                                modeSpinner.setAdapter(modeSpinnerAdapter);

                                // Display mode name
                                for (int pos = 0; pos < categories.size(); ++pos) {
                                    if (categories.get(pos).name.equals(entry.note)) {
                                        modeSpinner.setSelection(pos);
                                        break;// stop when match found
                                    }
                                }
                            }
                        });
                modeSpinner.setOnItemSelectedListener(new AdapterView
                        .OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        NamedOrder mode = (NamedOrder) parent.getItemAtPosition(position);
                        ModeID[0] = mode.id;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) { }
                }); // END MODE SPINNER


                // CANCEL BUTTON listener
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addDialog.dismiss();
                    }});

                // SAVE BUTTON listener
                saveButton.setText("UPDATE");
                // Checks run in order: a credit or debit choice, then non-empty title and amount
                // after trimming, then an amount that parses as a double. Each failure shows a
                // toast and leaves the form open.
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String descriptionString = extraDescription.getText().toString().trim();
                        String amountString = amountToAdd.getText().toString().trim();
                        if (!creditRadio.isChecked() && !debitRadio.isChecked()) {
                            Toast.makeText(adapter.parent.getContext(), "Credit or Debit?",
                                    Toast.LENGTH_SHORT).show();
                        } else if (!descriptionString.equals("") && !amountString.equals("")) {
                            String titleString = descriptionString;
                            double amount;
                            // A lone "." or "-" isn't a number: refused like an empty field.
                            try {
                                amount = Double.parseDouble(amountString);
                            } catch (NumberFormatException e) {
                                Toast.makeText(adapter.parent.getContext(),"Enter All Details",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Save amount as a double
                            //SAVE DATE
                            String dateToAdd ;
                            // The date comes from dateHolder, so an untouched picker saves the
                            // record's original day. Only day, month and year are parsed, so the
                            // time becomes midnight in the default time zone.
                            dateToAdd = String.valueOf(dateHolder[0]);
                            SimpleDateFormat holderFormat = new SimpleDateFormat("dd-MM-yyyy");
                            Date parsedDate = new Date(1962, 5, 5);
                            try {
                                parsedDate = holderFormat.parse(dateToAdd);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            AccountEntry newEntry;
                            // A credit puts the amount in the slot the delete call fills from
                            // latitude and 0 in the longitude slot; a debit swaps them. The
                            // altitude slot gets 0, the spinner ids take the flags and status
                            // slots, and rowCount carries over from the record.
                            if (creditRadio.isChecked()) {
                                newEntry = new AccountEntry(entry.rowCount, parsedDate.getTime(),
                                        titleString, amount, 0, 0, labelID[0], ModeID[0] );
                            } else {
                                newEntry = new AccountEntry(entry.rowCount, parsedDate.getTime(),
                                        titleString, 0, amount, 0, labelID[0], ModeID[0]);
                            }
                            // entryId again comes from sortOrder, matching the delete path.
                            newEntry.entryId = entry.sortOrder;
                            adapter.entryViewModel.update(newEntry);
                            Toast.makeText(adapter.parent.getContext(), "DONE", Toast.LENGTH_SHORT).show();
                            addDialog.dismiss();
                        } else {
                            Toast.makeText(adapter.parent.getContext(),"Enter All Details",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }});

                // Shown only after every listener and observer on the form has been attached.
                addDialog.show();
            }
        });

        // The first dialog is shown last, once all three of its buttons are wired.
        dialog.show();

        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }
}
