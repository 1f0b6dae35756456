/*
 * Checks the plain-card edit dialog's inputs. When they pass, it updates the record through the
 * EntryViewModel with the chosen date, amount, title and spinner ids. It reads dateValues,
 * categoryIdSpinner and modeIdSpinner at click time, so it sees the last values written by
 * DateSetListener and the spinner listeners.
 */
package app.accounts.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import app.data.entry.AccountEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveEntryListener implements View.OnClickListener {

  public final EditEntryListener editListener;
  public final EditText descEditText;
  public final EditText amountEditText;
  public final RadioButton creditRadioButton;
  public final RadioButton debitRadioButton;
  public final String[] dateValues;
  public final int[] categoryIdSpinner;
  public final int[] modeIdSpinner;
  public final Dialog dialog;

  public SaveEntryListener(EditEntryListener editListener, EditText descEditText, EditText amountEditText, RadioButton creditRadioButton, RadioButton debitRadioButton, String[] dateValues, int[] categoryIdSpinner, int[] modeIdSpinner, Dialog dialog) {

    this.editListener = editListener;
    this.descEditText = descEditText;
    this.amountEditText = amountEditText;
    this.creditRadioButton = creditRadioButton;
    this.debitRadioButton = debitRadioButton;
    this.dateValues = dateValues;
    this.categoryIdSpinner = categoryIdSpinner;
    this.modeIdSpinner = modeIdSpinner;
    this.dialog = dialog;
  }
  @Override
  public void onClick(View v) {
    String desc = descEditText.getText().toString().trim();
    String amt = amountEditText.getText().toString().trim();

    // The checks run in order: a credit or debit choice, then a non-empty trimmed title and
    // amount, then an amount that parses. Every failure shows a toast and keeps the dialog open.
    if (!(creditRadioButton.isChecked() || debitRadioButton.isChecked())) {
      Toast.makeText(editListener.longPressListener.adapter.parent.getContext(), "Credit or Debit?", Toast.LENGTH_SHORT).show();

    } else if (!desc.equals("") && !amt.equals("")) {

      // Text that isn't a number, such as a lone "." or "-", is refused like an empty field.
      double amount;
      try {
        amount = Double.parseDouble(amt);
      } catch (NumberFormatException e) {
        Toast.makeText(editListener.longPressListener.adapter.parent.getContext(), "Enter All Details", Toast.LENGTH_SHORT).show();
        return;
      }
      SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
      // This value survives only if parsing dateValues[0] throws; the unpadded day-month-year
      // string is normally accepted by the pattern.
      Date utilDate = new Date(1962, 5, 5);

      try {
        utilDate = sdf.parse(String.valueOf(dateValues[0]));
      }

      catch (ParseException e) {

        e.printStackTrace();
      }

      AccountEntry entry;
      // A credit stores the amount in the fourth constructor argument and 0.0 in the fifth; a
      // debit swaps them. The list reads these back as latitude and longitude to choose colors.
      if (creditRadioButton.isChecked()) {
        // The two spinner ids take the last argument positions, which the delete listeners fill
        // from record.flags and record.status.
        entry = new AccountEntry(editListener.longPressListener.record.rowCount, utilDate.getTime(), desc, amount, 0.0, 0.0, categoryIdSpinner[0], modeIdSpinner[0]);
      }

      else {
        entry = new AccountEntry(editListener.longPressListener.record.rowCount, utilDate.getTime(), desc, 0.0, amount, 0.0, categoryIdSpinner[0], modeIdSpinner[0]);

      }

      // The constructor has no entryId parameter, so the record's sortOrder is assigned here, as
      // in DeleteEntryListener.
      entry.entryId = editListener.longPressListener.record.sortOrder;
      editListener.longPressListener.adapter.entryViewModel.update(entry);
      Toast.makeText(editListener.longPressListener.adapter.parent.getContext(), "DONE", Toast.LENGTH_SHORT).show();
      // The dialog is dismissed only on this successful path.
      dialog.dismiss();

    } else {
      Toast.makeText(editListener.longPressListener.adapter.parent.getContext(), "Enter All Details", Toast.LENGTH_SHORT).show();
    }

  }

}
