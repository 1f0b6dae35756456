/*
 * Deletes the long-pressed record through the adapter's EntryViewModel and then closes the
 * long-press dialog. The AccountEntry it builds carries the record's stored values.
 */
package app.accounts.adapter;

import android.app.Dialog;
import android.view.View;

import app.data.entry.AccountEntry;

public class DeleteEntryListener implements View.OnClickListener {

  public final EntryLongPressListener longPressListener;
  public final Dialog dialog;

  public DeleteEntryListener(EntryLongPressListener longPressListener, Dialog longPressDialog) {

    this.longPressListener = longPressListener;
    this.dialog = longPressDialog;
  }

  @Override
  public void onClick ( View v){

    // Every constructor argument is copied unchanged from the record, so the entry handed to
    // delete mirrors the stored row.
    AccountEntry entry =
            new AccountEntry(
            longPressListener.record.rowCount,
            longPressListener.record.timestamp,
            longPressListener.record.title,
            longPressListener.record.latitude,
            longPressListener.record.longitude,
            longPressListener.record.altitude,
            longPressListener.record.flags,
            longPressListener.record.status);

    // The constructor takes no entryId, so the record's sortOrder is assigned after construction.
    entry.entryId = longPressListener.record.sortOrder;

    longPressListener.adapter.entryViewModel.delete(entry);
    dialog.dismiss();

  }

}
