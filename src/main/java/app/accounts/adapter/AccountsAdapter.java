/*
 * Binds a list of AmountItem accounts to RecyclerView rows that show the label and a coloured,
 * currency-formatted balance. onCreateViewHolder inflates each card and also fills the shared
 * fields parent, viewModel, preferences and currencyCountry. onBindViewHolder and both click
 * listeners read these fields, so they can only be used once a holder has been created. A stored
 * preference, checked on every bind, decides whether rows react to taps.
 */
package app.accounts.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bradalix.accountmanagerplus.R;

import app.data.entry.AmountItem;
import app.helpers.AppHelpers;
import app.viewmodel.AccountViewModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AccountsAdapter extends RecyclerView.Adapter {
    /**
     * The list starts empty and is read directly by position; nothing in this adapter changes it,
     * so whoever replaces it must also notify the adapter.
     */
    public List<AmountItem> accounts = new ArrayList<>();
    public ViewGroup parent;
    public SharedPreferences preferences;
    public AccountViewModel viewModel;
    public String currencyCountry;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        AccountViewHolder holder = (AccountViewHolder) _holder;
        AmountItem account = accounts.get(position);
        holder.accountNameView.setText(account.label);
        String currencySymbolString = preferences.getString("currencySymbol", "");
        // The formatter is rebuilt on every bind with the same rules as the long-press dialog:
        // English formatting for the stored country and exactly two decimals.
        NumberFormat formatter = NumberFormat.getNumberInstance(new Locale("en", currencyCountry));
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
        AppHelpers.setFormattedText(formatter, account.amount,
                new StringBuilder().append(currencySymbolString).append(" "), holder.accountBalanceView);
        holder.accountBalanceView.setTextColor(Color.parseColor(account.amount >= 0 ? "#4CAF50" : "#F44336"));
        // A recycled holder drops the listeners of the account it showed before.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnLongClickListener(null);
        // While account reordering mode is on, rows get no listeners, so taps and long presses do
        // nothing. Otherwise each bind attaches fresh listeners holding this position's account.
        if (!preferences.getBoolean("activateChangeOrderOfAccounts", false)){
            holder.itemView.setOnClickListener(new AccountClickListener(this, account));
            holder.itemView.setOnLongClickListener(new AccountLongClickListener(this, account));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.accounts_name_card, viewGroup, false);
        parent = viewGroup;
        // The context is cast to FragmentActivity, so the list must live inside one, and the view
        // model is scoped to that activity.
        viewModel = ViewModelProviders.of((FragmentActivity) parent.getContext()).get(AccountViewModel.class);
        preferences = parent.getContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        // The country code used for number formatting defaults to IN when none is stored.
        currencyCountry = preferences.getString("currencyAmountFormatCountry", "IN");
        return new AccountViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        public TextView accountNameView;
        public TextView accountBalanceView;

        public AccountViewHolder(View view) {
            super(view);
            accountNameView = (TextView) view.findViewById(R.id.accountNameTextView);
            accountBalanceView = (TextView) view.findViewById(R.id.accountBalanceTextView);
        }
    }
}
