/*
 * Shows an action dialog when an account row is long-pressed: after a short vibration it displays
 * the account's label and formatted balance, and offers edit, delete and cancel. Edit closes this
 * dialog and opens a second one, built from the add-account layout and prefilled with the label;
 * saving a non-blank name sends a copy of the account with the same id and count to the view
 * model. Delete starts two repository tasks, one removing entries by account id and one removing
 * the account. The adapter fields parent, preferences, currencyCountry and viewModel must already
 * be set, which onCreateViewHolder does.
 */
package app.accounts.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalix.accountmanagerplus.R;

import app.data.entry.AmountItem;
import app.data.repository.AccountEntryRepository;
import app.data.repository.AccountNameRepository;
import app.helpers.AppHelpers;

import java.text.NumberFormat;
import java.util.Locale;

public class AccountLongClickListener implements View.OnLongClickListener {
    public final AccountsAdapter adapter;
    public final AmountItem account;

    public AccountLongClickListener(AccountsAdapter adapter, AmountItem account) {
        this.adapter = adapter;
        this.account = account;
    }

    @Override
    public boolean onLongClick(View v) {
        Log.i("******TESTING STATUS :", "Adapter Long Touch");
        final Vibrator vibe = (Vibrator) adapter.parent.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 30 milliseconds as feedback that the long press registered.
        vibe.vibrate(30);
        final Dialog dialog = new Dialog(adapter.parent.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The returned view is cast to the type of the view whose id is passed last and is used as
        // that view; the other views are then looked up in the same dialog content.
        TextView accountNameText = (TextView) AppHelpers.setupDialogView(0, dialog.getWindow(), dialog,
                R.layout.dialog_longpress_account, R.id.accountNameTextView);
        TextView accountBalanceText = (TextView) dialog.findViewById(R.id.accountBalanceTextView);
        Button editButton = (Button) dialog.findViewById(R.id.editButton);
        Button deleteButton = (Button) dialog.findViewById(R.id.deleteButton);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);

        // Bind Data to the layout
        accountNameText.setText(account.label);
        String currencySymbolString = adapter.preferences.getString("currencySymbol", "");
        // The formatter uses English rules for the country stored in the adapter and always shows
        // two decimals, e.g. 1234.5 becomes 1,234.50. A builder holding the currency symbol from
        // preferences and a space is passed along with it.
        NumberFormat formatter = NumberFormat.getNumberInstance(new Locale("en", adapter.currencyCountry));
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
        AppHelpers.setFormattedText(formatter, account.amount,
                new StringBuilder().append(currencySymbolString).append(" "), accountBalanceText);
        // Zero and positive balances are shown green, negative ones red.
        accountBalanceText.setTextColor(Color.parseColor(account.amount >= 0 ? "#4CAF50" : "#F44336"));

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // Edit Button
                dialog.dismiss();
                // This new dialog shadows the outer one, so every dismiss inside the edit flow
                // refers to the edit dialog; the long-press dialog was dismissed just above.
                final Dialog dialog = new Dialog(adapter.parent.getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Button saveButton = (Button) AppHelpers.setupDialogView(0, dialog.getWindow(), dialog,
                        R.layout.dialog_add_account, R.id.saveButton);
                Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
                final EditText accountNameEdit = (EditText) dialog.findViewById(R.id.accountNameEditText);
                accountNameEdit.requestFocus();
                final InputMethodManager imm = (InputMethodManager) adapter.parent.getContext().getSystemService
                        (Activity.INPUT_METHOD_SERVICE);
                // The keyboard is forced open for the name field, which is why both cancel and
                // save toggle it closed again.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                accountNameEdit.setText(account.label);
                // Places the cursor after the last character of the prefilled name.
                accountNameEdit.setSelection(accountNameEdit.getText().length());

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // Cancel Button
                        dialog.dismiss();
                        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                    }
                });
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // Save Button
                        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                        // Surrounding whitespace is trimmed, so a name made only of spaces counts
                        // as empty; the dialog then stays open and shows a warning.
                        String name = accountNameEdit.getText().toString().trim();
                        if (!name.equals("")) {
                            // A new item is built instead of changing the bound one, and copying
                            // id and count carries over the original's identity fields together
                            // with its current amount.
                            AmountItem editedAccount = new AmountItem(name, account.amount);
                            editedAccount.id = account.id;
                            editedAccount.count = account.count;
                            adapter.viewModel.updateAccountName(editedAccount);
                            Toast.makeText(adapter.parent.getContext(), "Account Name Updated", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(adapter.parent.getContext(), "Account Name is Empty", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                dialog.show();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete the account's entries first, then the account itself
                AccountEntryRepository entryRepository = adapter.viewModel.entryRepository;
                new AccountEntryRepository.DeleteByAccountIdTask(entryRepository.entryDao, null).execute(account.id);
                AccountNameRepository accountNameRepository = adapter.viewModel.accountNameRepository;
                new AccountNameRepository.DeleteAccountNameTask(accountNameRepository.accountNameDao, null).execute(account);
                // The dialog is dismissed right after both tasks are started, without waiting for
                // any result from them.
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // Cancel Button
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }
}
