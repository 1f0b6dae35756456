/*
 * Backs a RecyclerView of currency cards, each showing country name, currency code and symbol next
 * to a radio button. The single chosen row is tracked in selectedPosition, where -1 means none.
 * Binding checks the radio only at that position and attaches the card and radio click listeners.
 * Those listeners store the choice in shared preferences and call notifyDataSetChanged, so every
 * visible row re-binds and earlier checks clear. onCreateViewHolder must run before any click,
 * because it fills the parent and preferences fields the listeners read.
 */
package app.accounts.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Currency;

import com.bradalix.accountmanagerplus.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class CurrencyAdapter extends RecyclerView.Adapter{


    /**
     * Callers fill this list directly, and getItemCount and binding read it by index, so changes
     * to it need a notify call before the list shows them.
     */
    public List<Currency> currencies = new ArrayList<>();
    public ViewGroup parent;
    public SharedPreferences preferences;

    public int selectedPosition = -1;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {
        final CurrencyViewHolder currencyViewHolder = (CurrencyViewHolder) holder;
        Currency currency = currencies.get(i);
        currencyViewHolder.nameView.setText(currency.countryName);
        currencyViewHolder.currencyView.setText(currency.currencyCode);
        currencyViewHolder.symbolView.setText(currency.symbol);

        // onBind der radioButton
        currencyViewHolder.radioButton.setChecked(false);
        // The check state is reset on every bind because holders are recycled; without this, a
        // holder that once showed the selected row would stay checked in another position.
        if (selectedPosition == i) {
            currencyViewHolder.radioButton.setChecked(true);
        } else {
            currencyViewHolder.radioButton.setChecked(false);
        }

        // Lengthen the clickable area to the whole card
        currencyViewHolder.radioButton.setOnClickListener(new
                CurrencyRadioClickListener(this, currencyViewHolder, i, currency));
        currencyViewHolder.cardLayout.setOnClickListener(new
                CurrencyCardClickListener(this, currencyViewHolder, i, currency));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.currency_card,viewGroup,false);
        // Fetched again for every new holder. The click listeners read preferences and parent from
        // these fields, so a selection can only be saved once a holder has been created.
        preferences = viewGroup.getContext()
                .getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        this.parent = viewGroup;
        return new CurrencyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return currencies.size();
    }

    /**
     * This is an inner class, so each holder belongs to one adapter instance. Its views are looked
     * up once here so that binding does not call findViewById.
     */
    public class CurrencyViewHolder extends RecyclerView.ViewHolder {
        public RadioButton radioButton;
        public TextView nameView;
        public TextView currencyView;
        public TextView symbolView;
        public RelativeLayout cardLayout;

        public CurrencyViewHolder(View view){
            super(view);
            radioButton = view.findViewById(R.id.countryRadioButton);
            nameView = view.findViewById(R.id.countryNameTextView);
            currencyView = view.findViewById(R.id.countryCurrencyTextView);
            symbolView = view.findViewById(R.id.countryCurrencySymbolTextView);
            cardLayout = view.findViewById(R.id.relativeLayoutCurrencyCard);

        }

    }
}
