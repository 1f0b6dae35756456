/*
 * On a long press of a heading card, vibrates and opens a popup. The popup shows the record's
 * date, title, amounts and labels in the long-press layout, colored like the list card, and offers
 * Cancel, Delete and Edit. PlainDeleteEntryListener and PlainEditEntryListener receive this
 * listener and the popup, and use its adapter and record.
 */
package app.accounts.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.helpers.AppHelpers;
import app.model.AccountRecord;

import com.bradalix.accountmanagerplus.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlainEntryLongPressListener implements View.OnLongClickListener {

    public final EntryAdapter adapter;
    /**
     * The record the heading card was bound to when EntryAdapter created this listener; Delete and
     * Edit act on it.
     */
    public final AccountRecord record;

    public PlainEntryLongPressListener(EntryAdapter adapter, AccountRecord record) {

        this.adapter = adapter;
        this.record = record;
    }

    @Override
    public boolean onLongClick(View v) {

      //CAUSE VIBRATION ON LONG CLICK ON ENTRY

      Vibrator vibrator = (Vibrator) adapter.parent.getContext().getSystemService(Context.VIBRATOR_SERVICE);
      // Vibrates for 30 milliseconds.
      vibrator.vibrate(30);

      //SETTING UP A LONGCLICK POPUP WINDOW TO LOAD ON EVERY ENTRY CARD

      final Dialog dialog = new Dialog(adapter.parent.getContext());
      // Must run before the helper below sets the dialog's content.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

      //SETTING UP THE VARIOUS WIDGETS ON THE POPUP CARD

      TextView dateText = (TextView) AppHelpers.setupDialogView(0, dialog.getWindow(), dialog, R.layout.dialog_longpress_entry, R.id.textViewDate);
      TextView descriptionText = (TextView) dialog.findViewById(R.id.textViewDescription);
      TextView creditText = (TextView) dialog.findViewById(R.id.textViewCredit);
      TextView debitText = (TextView) dialog.findViewById(R.id.textViewDebit);
      LinearLayout entryCard = (LinearLayout) dialog.findViewById(R.id.linearLayoutForEntryCard);
      TextView categoryText = (TextView) dialog.findViewById(R.id.categoryTextView);
      TextView modeText = (TextView) dialog.findViewById(R.id.modeTextView);

      // The cast truncates the density before multiplying, the same as for heading cards in
      // EntryAdapter. This listener receives no padding, so it works out its own.
      int padding = (int) adapter.parent.getResources().getDisplayMetrics().scaledDensity * 11;

      // Either label adds top padding to the description, and with neither the padding is reset to
      // 0.
      if (record.summary != null) {
          categoryText.setVisibility(View.VISIBLE);

          categoryText.setText(record.summary);
          descriptionText.setPadding(0, padding, 0, 0);
      }
      else
        categoryText.setVisibility(View.INVISIBLE);

      if (record.note != null) {
         modeText.setVisibility(View.VISIBLE);
         modeText.setText(record.note);
         descriptionText.setPadding(0, padding, 0, 0);
      }
      else
         modeText.setVisibility(View.INVISIBLE);

      if((record.summary == null) && (record.note == null)) {
         descriptionText.setPadding(0, 0, 0, 0);
      }

        //SETTING BACKGROUND AND TEXT COLORS OF THE POPUP CARD

        if (record.latitude == 0 && record.longitude == 0) {

          // The colors follow EntryAdapter's cases: two zero amounts, a zero debit shown as
          // credit, and a zero credit shown as debit. With both amounts nonzero the layout's
          // colors remain.
          AppHelpers.setLayoutColor(adapter.parent, R.color.entryBackgroundZero, entryCard);
          dateText.setTextColor(adapter.parent.getResources().getColor(R.color.entryTextZero));
          AppHelpers.setTextColorRes(adapter.parent, R.color.entryTextZero, descriptionText);
          AppHelpers.setTextColorRes(adapter.parent, R.color.entryTextZero, creditText);
          AppHelpers.setTextColorRes(adapter.parent, R.color.entryTextZero, debitText);
        }
        else if (record.longitude == 0) {

          AppHelpers.setLayoutColor(adapter.parent, R.color.entryBackgroundCredit, entryCard);
          dateText.setTextColor(adapter.parent.getResources().getColor(R.color.entryTextCredit));
          AppHelpers.setTextColorRes(adapter.parent, R.color.entryTextCredit, descriptionText);
          AppHelpers.setTextColorRes(adapter.parent, R.color.entryTextCredit, creditText);
          AppHelpers.setTextColorRes(adapter.parent, R.color.entryTextCredit, debitText);

        }
        else if (record.latitude == 0) {

          AppHelpers.setLayoutColor(adapter.parent, R.color.entryBackgroundDebit, entryCard);
          dateText.setTextColor(adapter.parent.getResources().getColor(R.color.entryTextDebit));
          AppHelpers.setTextColorRes(adapter.parent, R.color.entryTextDebit, descriptionText);
          AppHelpers.setTextColorRes(adapter.parent,R.color.entryTextDebit, creditText);
          AppHelpers.setTextColorRes(adapter.parent, R.color.entryTextDebit, debitText);
        }

        //SETTING UP THE DIFFERENT BUTTONS IN THE POPUP

        Button editButton = (Button) dialog.findViewById(R.id.editButton);
        Button deleteButton = (Button) dialog.findViewById(R.id.deleteButton);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);

      //POPULATING THOSE WIDGETS WITH THE VALUES OF THE ENTRY

        dateText.setText(new SimpleDateFormat("dd MMM yy").format(new Date(record.timestamp)));
        descriptionText.setText(record.title);
        creditText.setText(String.valueOf(record.latitude));
        debitText.setText(String.valueOf(record.longitude));

      //CALLING APPROPRIATE LISTENERS DEPENDING UPON WHICH BUTTON IN POPUPPED CARD HAS BEEN PRESSED

      cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override

        public void onClick(View v) {

          // Closes the popup and leaves the record unchanged.
          dialog.dismiss();
        }

      });

        // The delete listener gets this listener for the record and the adapter, and the dialog so
        // it can close the popup afterwards.
        deleteButton.setOnClickListener(new PlainDeleteEntryListener(this,dialog));
        // PlainEditEntryListener dismisses this popup before it shows its edit dialog.
        editButton.setOnClickListener(new PlainEditEntryListener(this,dialog));

        //SHOWING POPPED UP CARD TO USER

        dialog.show();
        // Returning true consumes the long click, so no ordinary click follows.
        return true;
    }

}
