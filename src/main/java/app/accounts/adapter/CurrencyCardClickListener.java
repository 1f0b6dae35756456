/*
 * Handles a tap anywhere on a currency card. It checks the card's radio button and records the
 * position as the adapter's selection. It stores the chosen symbol and a set flag in the adapter's
 * preferences, then re-binds the whole list so other rows lose their check and shows a short toast
 * with the country name and symbol.
 */
package app.accounts.adapter;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import app.model.Currency;

public class CurrencyCardClickListener implements View.OnClickListener {

    public final CurrencyAdapter adapter;
    public final CurrencyAdapter.CurrencyViewHolder holder;
    public final int position;
    public final Currency currency;

    public CurrencyCardClickListener(CurrencyAdapter currencyAdapter,
                                     CurrencyAdapter.CurrencyViewHolder currencyViewHolder,
                                     int pos, Currency currencyitem) {
        adapter = currencyAdapter;
        holder = currencyViewHolder;
        position = pos;
        currency = currencyitem;
    }

    @Override
    public void onClick(View view) {
        holder.radioButton.setChecked(true);
        adapter.selectedPosition = position;
        // The symbol is read from the adapter's list by position, not from the captured currency,
        // so it reflects whatever sits at that index when the click happens.
        String currencySymbol = adapter.currencies.get(position).symbol;
        SharedPreferences.Editor editor = adapter.preferences.edit();
        editor.putInt("isCurrencySet", 1).apply();
        editor.putString("currencySymbol", currencySymbol).apply();
        adapter.notifyDataSetChanged();
        Toast.makeText(adapter.parent.getContext(), currency.countryName
                + " " + currency.symbol, Toast.LENGTH_SHORT).show();
    }
}
