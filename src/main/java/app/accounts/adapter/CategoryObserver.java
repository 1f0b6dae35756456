/*
 * Fills the edit dialog's category spinner each time the observed category list changes. It puts a
 * "Category" placeholder at the front of the list and preselects the edited record's category.
 * EditEntryListener registers it, and it reaches the context and the record through that
 * listener's long-press listener.
 */
package app.accounts.adapter;

import android.widget.Spinner;

import app.data.entry.LabelCount;

import java.util.List;

public class CategoryObserver implements androidx.lifecycle.Observer {

  public final EditEntryListener editListener;
  public final Spinner spinner;

  public CategoryObserver(EditEntryListener editListener, Spinner spinner) {

    this.editListener = editListener;
    this.spinner = spinner;
  }

  @Override
  public void onChanged(Object o) {

    // The cast is unchecked, so the observed data must be a list of LabelCount.
    List<LabelCount> labelCountList = (List<LabelCount>) o;

    //creating default category label object
    if (labelCountList.size() == 0) {
      LabelCount defaultCategory = new LabelCount("Category", 0);
      labelCountList.add(0, defaultCategory);
    } else if (!labelCountList.get(0).name.equals("Category")) {
      // The list is changed in place, so checking the first item's name stops a repeated delivery
      // of the same list object from gaining a second placeholder.
      LabelCount defaultCategory = new LabelCount("Category", 0);
      labelCountList.add(0, defaultCategory);
    }

    CategoryModeAdapter categoryAdapter = new CategoryModeAdapter(editListener.longPressListener.adapter.parent.getContext(), labelCountList);
    spinner.setAdapter(categoryAdapter);
    // A record whose summary is null, or matches no name, leaves the spinner on the placeholder at
    // index 0, because equals(null) is false.
    for (int i = 0; i < labelCountList.size(); i++) {
      if (labelCountList.get(i).name.equals(editListener.longPressListener.record.summary)) {
        spinner.setSelection(i);
        break;

      }
    }
  }
}
