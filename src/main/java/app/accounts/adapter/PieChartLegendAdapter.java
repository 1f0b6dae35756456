/*
 * Renders the legend under a pie chart: each Config row shows its label, and its score as an
 * amount prefixed by the saved currency symbol. setItems swaps in a new list together with the
 * isExpense flag and redraws every row. That flag picks one text color for all amounts. Shared
 * preferences are opened when a view holder is created, which RecyclerView does before binding.
 */
package app.accounts.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Config;

import com.bradalix.accountmanagerplus.R;

import java.util.ArrayList;
import java.util.List;

public class PieChartLegendAdapter extends RecyclerView.Adapter {
    public ViewGroup parent;
    public List<Config> items = new ArrayList<>();
    /**
     * Applies to the whole list at once, not to single items.
     */
    public boolean isExpense = true;
    public SharedPreferences prefs;

    public class PieChartViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView amountView;

        public PieChartViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.name);
            this.amountView = itemView.findViewById(R.id.amount);
        }
    }

    public void setItems(List<Config> items, boolean isExpense) {
        // The caller's list is stored by reference, not copied.
        this.items = items;
        this.isExpense = isExpense;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        PieChartViewHolder pieChartViewHolder = (PieChartViewHolder) holder;
        Config current = this.items.get(i);
        pieChartViewHolder.nameView.setText(current.label);
        final String currencySymbol = prefs.getString("currencySymbol", "");
        // Always prints two decimals in the default locale: a score of 12.5 with symbol "$" shows
        // "$ 12.50", and with no saved symbol the text starts with a space.
        pieChartViewHolder.amountView.setText(currencySymbol+" "+String.format("%.2f", current.score));
        // The color is chosen on every bind, so a setItems call that flips isExpense recolors
        // every row when they are redrawn.
        if(isExpense){
            pieChartViewHolder.amountView.setTextColor(Color.parseColor("#F44336"));
        }else{
            pieChartViewHolder.amountView.setTextColor(Color.parseColor("#4CAF50"));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_piechart_adapter_item, parent, false);
        this.parent = parent;
        // prefs stays null until this first runs, and onBindViewHolder reads it.
        prefs = parent.getContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        return new PieChartViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

}
