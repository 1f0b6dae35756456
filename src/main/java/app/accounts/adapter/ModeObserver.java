/*
 * Fills the edit dialog's mode spinner from the observed mode list, putting a "Mode" placeholder
 * first and preselecting the record's note. EditEntryListener registers it on the mode view
 * model's categories data.
 */
package app.accounts.adapter;

import android.widget.Spinner;

import app.data.entry.NamedOrder;

import java.util.List;

public class ModeObserver implements androidx.lifecycle.Observer {

  public final EditEntryListener editListener;
  public final Spinner modeSpinner;

  public ModeObserver(EditEntryListener editListener, Spinner modeSpinner) {

    this.editListener = editListener;
    this.modeSpinner = modeSpinner;
  }
  @Override
  public void onChanged(Object o) {

    // The cast is unchecked, so the observed data must be a list of NamedOrder.
    List<NamedOrder> namedOrderList = (List<NamedOrder>) o;

    //creating default mode label object
    if (namedOrderList.size() == 0) {
      NamedOrder defaultMode = new NamedOrder("Mode", 0);
      namedOrderList.add(0, defaultMode);
    } else if (!namedOrderList.get(0).name.equals("Mode")) {
      // The list object is changed in place, so the name check stops a repeated delivery from
      // getting a second placeholder.
      NamedOrder defaultMode = new NamedOrder("Mode", 0);
      namedOrderList.add(0, defaultMode);
    }

    ModeSpinnerAdapter modeSpinnerAdapter = new ModeSpinnerAdapter(editListener.longPressListener.adapter.parent.getContext(), namedOrderList);
    modeSpinner.setAdapter(modeSpinnerAdapter);
    // A null or unmatched note leaves the spinner on the placeholder at index 0, because
    // equals(null) is false.
    for (int i = 0; i < namedOrderList.size(); i++) {
      if (namedOrderList.get(i).name.equals(editListener.longPressListener.record.note)) {
        modeSpinner.setSelection(i);
        break;

      }
    }
  }
}
