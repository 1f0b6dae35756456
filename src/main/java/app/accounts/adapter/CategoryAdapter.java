/*
 * Shows each LabelCount in the categories list as a recycled row with its name, and attaches a
 * CategoryLongPressListener to every bound row so the category can be edited or deleted. Creating
 * a view holder stores the parent ViewGroup and the activity's BudgetViewModel in public fields.
 * The listener later reads those fields for its Context and repository, so they stay null until at
 * least one row has been created.
 */
package app.accounts.adapter;

import androidx.lifecycle.ViewModelProviders;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.entry.LabelCount;
import app.viewmodel.BudgetViewModel;

import com.bradalix.accountmanagerplus.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {
    public ViewGroup parent;
    public BudgetViewModel viewModel;
    /**
     * Starts empty and is filled or replaced by callers; rows are read from it by position, and
     * getItemCount reports its size.
     */
    public List<LabelCount> categories = new ArrayList<>();

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.name);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        LabelCount current = this.categories.get(i);
        categoryViewHolder.nameView.setText(current.name);
        // A new listener is made on every bind and captures the item at this position, so a
        // recycled row acts on the category it now shows.
        holder.itemView.setOnLongClickListener(new CategoryLongPressListener(this, current));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_adapter_item, parent, false);
        this.parent = parent;
        // The cast requires the RecyclerView's Context to be a FragmentActivity. The view model is
        // scoped to that activity, so every row shares one instance.
        this.viewModel = ViewModelProviders.of((androidx.fragment.app.FragmentActivity) parent.getContext()).get(BudgetViewModel.class);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

}
