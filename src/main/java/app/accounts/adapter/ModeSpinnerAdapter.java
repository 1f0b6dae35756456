/*
 * Supplies rows for a spinner of NamedOrder modes. Both the closed selection and each dropdown
 * entry are drawn by one buildView method, so they look the same.
 */
package app.accounts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.entry.NamedOrder;

import com.bradalix.accountmanagerplus.R;

import java.util.List;

public class ModeSpinnerAdapter extends ArrayAdapter<NamedOrder> {
    public ModeSpinnerAdapter(@NonNull Context context, @NonNull List<NamedOrder> objects) {
        // The layout resource is 0 because getView and getDropDownView are both overridden and
        // inflate their own row layout.
        super(context, 0, objects);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    public final View buildView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View singleRowItemView = convertView;
        // A convertView is reused as is; a new row is inflated only when none is passed.
        if (singleRowItemView == null) {
            singleRowItemView = LayoutInflater.from(getContext()).inflate(R.layout.category_mode_spinner_row, parent, false);
        }
        TextView textView = (TextView) singleRowItemView.findViewById(R.id.categoryModeNameTextView);
        NamedOrder currentLabel = (NamedOrder) getItem(position);
        // Only a non-null item sets the text, so for a null entry the row keeps whatever text it
        // showed before.
        if(currentLabel != null) {
            textView.setText(currentLabel.name);
        }
        return singleRowItemView;
    }
}
