/*
 * Opens a date picker for the edit dialog's date field, seeded with the record's date. The picked
 * date goes to a DateSetListener, which writes it into the shared dateValues slot and into
 * dateText.
 */
package app.accounts.adapter;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

public class DatePickerOpener implements View.OnClickListener {

  public final EditEntryListener editListener;
  public final String[] dateValues;
  public final TextView dateText;
  public final int year;
  public final int month;
  public final int day;

  public DatePickerOpener(EditEntryListener editListener, String[] dateValues, TextView dateText, int year, int month, int day) {

    this.editListener = editListener;
    this.dateValues = dateValues;
    this.dateText = dateText;
    this.year = year;
    this.month = month;
    this.day = day;
  }

  @Override
  public void onClick(View v) {

    // The month arrives 1-based from the "MM" format, while DatePickerDialog counts months from 0,
    // so month 3 opens as 2. The seed fields are final, so every opening starts at the record's
    // original date and not at a date picked earlier.
    DatePickerDialog datePickerDialog = new DatePickerDialog(editListener.longPressListener.adapter.parent.getContext(), new DateSetListener(this), year, month - 1, day);

    datePickerDialog.show();
  }

}
