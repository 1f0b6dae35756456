/*
 * Lists NamedOrder modes as rows showing each name, and gives every bound row a
 * ModeLongPressListener for editing and deleting. onCreateViewHolder stores the parent ViewGroup
 * and the activity's ModeViewModel in public fields. The listener reads both, so they stay null
 * until the first row is created.
 */
package app.accounts.adapter;

import androidx.lifecycle.ViewModelProviders;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.entry.NamedOrder;
import app.viewmodel.ModeViewModel;

import com.bradalix.accountmanagerplus.R;

import java.util.ArrayList;
import java.util.List;

public class ModeAdapter extends RecyclerView.Adapter {
    public ViewGroup parent;
    public ModeViewModel viewModel;
    /**
     * Callers fill or replace this list; the adapter reads it directly by position.
     */
    public List<NamedOrder> modes = new ArrayList<>();

    public class ModeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ModeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.name);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ModeViewHolder modeViewHolder = (ModeViewHolder) holder;
        NamedOrder current = this.modes.get(i);
        modeViewHolder.nameView.setText(current.name);
        // The listener captures the NamedOrder bound now, so after recycling each row acts on the
        // mode it currently shows.
        holder.itemView.setOnLongClickListener(new ModeLongPressListener(this, current));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mode_adapter_item, parent, false);
        this.parent = parent;
        // Requires the list to sit in a FragmentActivity, or the cast throws ClassCastException.
        // The model is shared by the whole activity.
        this.viewModel = ViewModelProviders.of((androidx.fragment.app.FragmentActivity) parent.getContext()).get(ModeViewModel.class);
        return new ModeViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.modes.size();
    }

}
