/*
 * Takes the date picked in the heading-card edit dialog and stores it in the dateValues slot that
 * PlainSaveEntryListener parses when UPDATE is pressed. It also shows the date in the date text.
 */
package app.accounts.adapter;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlainDateSetListener implements DatePickerDialog.OnDateSetListener  {

  public final PlainDatePickerOpener opener;

  public PlainDateSetListener(PlainDatePickerOpener opener) {

    this.opener = opener;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    // monthOfYear is 0-based, hence the + 1. Day 5 of month index 2 becomes "5-3-" followed by the
    // year, unpadded.
    opener.dateValues[0] = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    java.util.Date utilDate = new java.util.Date(1962, 5, 5);

    try {
      // SimpleDateFormat accepts fewer digits than the pattern when parsing numbers, so the
      // unpadded day and month parse.
      utilDate = sdf.parse(opener.dateValues[0]);
    }

    catch (ParseException e) {

      e.printStackTrace();
    }

    String myFormat = "dd MMM, yyyy";
    SimpleDateFormat sdf2 = new SimpleDateFormat(myFormat);
    Date selectedDate = new Date(utilDate.getTime());
    // The displayed form matches the "dd MMM, yyyy" that PlainEditEntryListener sets, with month
    // names from the default locale.
    String dateToAdd = sdf2.format(selectedDate);
    opener.dateText.setText(dateToAdd);
  }

}
