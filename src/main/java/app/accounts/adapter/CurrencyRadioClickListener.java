/*
 * Handles a tap on a currency card's radio button; the button's own state change happens before
 * onClick runs. When the button is checked, it records the position, saves the symbol and set flag
 * to preferences, refreshes the list and shows a toast, exactly like the card listener. When it is
 * unchecked, it only resets selectedPosition to -1, with no refresh and no preferences write.
 */
package app.accounts.adapter;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import app.model.Currency;

public class CurrencyRadioClickListener implements View.OnClickListener {

    public final CurrencyAdapter adapter;
    public final CurrencyAdapter.CurrencyViewHolder holder;
    public final int position;
    public final Currency currency;

    public CurrencyRadioClickListener(CurrencyAdapter currencyAdapter,
                                      CurrencyAdapter.CurrencyViewHolder currencyViewHolder,
                                      int pos, Currency currencyitem) {
        adapter = currencyAdapter;
        holder = currencyViewHolder;
        position = pos;
        currency = currencyitem;
    }

    @Override
    public void onClick(View view) {
        if (holder.radioButton.isChecked()) {
            holder.radioButton.setChecked(true);
            adapter.selectedPosition = position;
            String currencySymbol = adapter.currencies.get(position).symbol;
            SharedPreferences.Editor editor = adapter.preferences.edit();
            editor.putInt("isCurrencySet", 1).apply();
            editor.putString("currencySymbol", currencySymbol).apply();
            adapter.notifyDataSetChanged();
            Toast.makeText(adapter.parent.getContext(), currency.countryName
                    + " " + currency.symbol, Toast.LENGTH_SHORT).show();
        } else {
            adapter.selectedPosition = -1;
        }
    }
}
