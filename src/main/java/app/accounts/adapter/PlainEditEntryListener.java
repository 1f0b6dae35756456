/*
 * Opens the add-entry layout as an UPDATE dialog for a heading card's record, prefilled from
 * PlainEntryLongPressListener's record. PlainDatePickerOpener and PlainDateSetListener share and
 * rewrite dateValues. PlainCategoryObserver and PlainModeObserver fill the spinners, and the
 * spinners' selection listeners write the one-element id arrays. PlainSaveEntryListener receives
 * all of them and reads them only when UPDATE is pressed.
 */
package app.accounts.adapter;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.data.entry.LabelCount;
import app.data.entry.NamedOrder;

import com.bradalix.accountmanagerplus.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlainEditEntryListener implements View.OnClickListener{

  public final PlainEntryLongPressListener longPressListener;
  public final Dialog longPressDialog;

  public PlainEditEntryListener(PlainEntryLongPressListener longPressListener, Dialog longPressDialog) {

    this.longPressListener = longPressListener;
    this.longPressDialog = longPressDialog;
  }

  @Override
  public void onClick(View v) {
    // The long-press popup closes before the edit dialog opens.
    longPressDialog.dismiss();

    final Dialog dialog = new Dialog(longPressListener.adapter.parent.getContext());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Unlike EditEntryListener, this sets the layout directly; requestWindowFeature above must run
    // before it.
    dialog.setContentView(R.layout.dialog_add_entry);

    TextView dateText = (TextView) dialog.findViewById(R.id.dateTextView);
    RadioButton creditRadioButton = (RadioButton) dialog.findViewById(R.id.creditRadioButton);
    RadioButton debitRadioButton = (RadioButton) dialog.findViewById(R.id.debitRadioButton);
    EditText amountEditText = (EditText) dialog.findViewById(R.id.amountEditText);
    EditText descEditText = (EditText) dialog.findViewById(R.id.descEditText);
    final Spinner categorySpinner = (Spinner) dialog.findViewById(R.id.categorySpinner);
    final Spinner modeSpinner = (Spinner) dialog.findViewById(R.id.modeSpinner);
    Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
    Button addButton = (Button) dialog.findViewById(R.id.addButton);

    dateText.setText(new SimpleDateFormat("dd MMM, yyyy").format(new Date(longPressListener.record.timestamp)));

    // The year, the month (1-based, from "MM") and the day taken from the timestamp seed both the
    // picker and dateValues.
    int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(longPressListener.record.timestamp));
    int month = Integer.parseInt(new SimpleDateFormat("MM").format(longPressListener.record.timestamp));
    int day = Integer.parseInt(new SimpleDateFormat("dd").format(longPressListener.record.timestamp));

    // A one-element array lets PlainDateSetListener replace the string while
    // PlainSaveEntryListener keeps the same final reference. Its unpadded day-month-year shape
    // matches what PlainDateSetListener writes.
    final String dateValues[] = {day + "-" + month + "-" + year};

    dateText.setOnClickListener(new PlainDatePickerOpener(this, dateValues, dateText, year, month, day));

    if (longPressListener.record.longitude == 0) {
      // A zero longitude is shown as a credit of latitude; otherwise the debit radio is checked
      // and longitude fills the amount.
      creditRadioButton.setChecked(true);
      amountEditText.setText(String.valueOf(longPressListener.record.latitude));
    } else {
      amountEditText.setText(String.valueOf(longPressListener.record.longitude));
      debitRadioButton.setChecked(true);
    }

    descEditText.setText(longPressListener.record.title);

    // The context must be a LifecycleOwner for this cast. Each press of Edit adds another observer
    // to the budgets data.
    longPressListener.adapter.categoryViewModel.budgets.observe(
            (androidx.lifecycle.LifecycleOwner) longPressListener.adapter.parent.getContext(),
            new PlainCategoryObserver(this,categorySpinner));

    // Starts at 0 and is set when the spinner reports a selection, including the preselection made
    // by PlainCategoryObserver.
    final int[] categoryIdSpinner = {0};

    categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LabelCount categoryObject = (LabelCount) parent.getItemAtPosition(position);
        categoryIdSpinner[0] = categoryObject.id;

      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    longPressListener.adapter.modeViewModel.categories.observe(
            (androidx.lifecycle.LifecycleOwner) longPressListener.adapter.parent.getContext(),
            new PlainModeObserver(this,modeSpinner));

    // The mode counterpart of categoryIdSpinner, filled from PlainModeObserver's list.
    final int[] modeIdSpinner = {0};

    modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        NamedOrder modeObject = (NamedOrder) parent.getItemAtPosition(position);
        modeIdSpinner[0] = modeObject.id;
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override

      public void onClick(View v) {
        dialog.dismiss();
      }

    });

    // The add-entry layout is shared with adding, so the button is relabelled for an update.
    addButton.setText("UPDATE");
    addButton.setOnClickListener(new PlainSaveEntryListener(this,descEditText, amountEditText, creditRadioButton, debitRadioButton, dateValues, categoryIdSpinner, modeIdSpinner, dialog));

    dialog.show();
  }

}
