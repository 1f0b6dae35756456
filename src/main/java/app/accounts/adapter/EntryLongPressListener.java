/*
 * On a long press of a plain entry card, vibrates and opens a popup. The popup shows the record's
 * date, title, amounts and labels in the long-press layout, colored like the list card, and offers
 * Cancel, Delete and Edit. Delete and Edit receive this listener and the popup, and reach the
 * adapter's view models and the record through its fields.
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

public class EntryLongPressListener implements View.OnLongClickListener {

    public final EntryAdapter adapter;
    /**
     * The record the card was bound to when this listener was created; Delete and Edit act on this
     * object.
     */
    public final AccountRecord record;
    /**
     * Top padding in pixels, computed by EntryAdapter when it bound the plain card, so the popup's
     * description sits the way it does on the card.
     */
    public final int padding;

    public EntryLongPressListener(EntryAdapter adapter, AccountRecord record, int padding) {

        this.adapter = adapter;
        this.record = record;
        this.padding = padding;
    }

    @Override
    public boolean onLongClick(View v) {

        //CAUSE VIBRATION ON LONG CLICK ON ENTRY

        Vibrator vibrator = (Vibrator) adapter.parent.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The argument is the vibration length in milliseconds.
        vibrator.vibrate(30);

        //SETTING UP A LONGCLICK POPUP WINDOW TO LOAD ON EVERY ENTRY CARD

        final Dialog longPressDialog = new Dialog(adapter.parent.getContext());
        // requestWindowFeature must come before the dialog's content is set, and the helper on the
        // next line sets it.
        longPressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //SETTING UP THE VARIOUS WIDGETS ON THE POPUP CARD

        TextView dateText = (TextView) AppHelpers.setupDialogView(0,longPressDialog.getWindow(),longPressDialog,R.layout.dialog_longpress_entry,R.id.textViewDate);
        TextView descriptionText = (TextView) longPressDialog.findViewById(R.id.textViewDescription);
        TextView creditText = (TextView) longPressDialog.findViewById(R.id.textViewCredit);
        TextView debitText = (TextView) longPressDialog.findViewById(R.id.textViewDebit);
        LinearLayout entryCard = (LinearLayout) longPressDialog.findViewById(R.id.linearLayoutForEntryCard);
        TextView categoryText = (TextView) longPressDialog.findViewById(R.id.categoryTextView);
        TextView modeText = (TextView) longPressDialog.findViewById(R.id.modeTextView);

        // The same label rule as the list cards applies: either label adds top padding, and with
        // neither the padding is reset to 0.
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

            // The color cases match EntryAdapter: two zero amounts, a zero debit shown as credit,
            // and a zero credit shown as debit. With both amounts nonzero the layout's own colors
            // remain.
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

        Button editButton = (Button) longPressDialog.findViewById(R.id.editButton);
        Button deleteButton = (Button) longPressDialog.findViewById(R.id.deleteButton);
        Button cancelButton = (Button) longPressDialog.findViewById(R.id.cancelButton);

        //POPULATING THOSE WIDGETS WITH THE VALUES OF THE ENTRY

        dateText.setText(new SimpleDateFormat("dd MMM yy").format(new Date(record.timestamp)));
        descriptionText.setText(record.title);
        creditText.setText(String.valueOf(record.latitude));
        debitText.setText(String.valueOf(record.longitude));

        //CALLING APPROPRIATE LISTENERS DEPENDING UPON WHICH BUTTON IN POPUPPED CARD HAS BEEN PRESSED

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

              // Closes the popup without changing the record.
              longPressDialog.dismiss();
          }

      });

        // Passing this gives DeleteEntryListener the record and the adapter; passing the dialog
        // lets it close the popup after deleting.
        deleteButton.setOnClickListener(new DeleteEntryListener(this, longPressDialog));
        // EditEntryListener dismisses this popup before it opens its own edit dialog.
        editButton.setOnClickListener(new EditEntryListener(this,longPressDialog));

        //SHOWING POPPED UP CARD TO USER

        longPressDialog.show();
        // Returning true marks the long click as handled, so no ordinary click follows it.
        return true;
    }

}
