/*
 * Supplies spinner rows for a list of LabelCount items, using one row layout for both the closed
 * spinner and its drop-down list. Both view callbacks delegate to inflateRow. inflateRow reuses a
 * recycled row when one is passed in, otherwise inflates a new one, and then writes the item's
 * name into the row's text view.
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

import app.data.entry.LabelCount;

import com.bradalix.accountmanagerplus.R;

import java.util.List;

@SuppressWarnings("ALL")
public class CategoryModeAdapter extends ArrayAdapter<LabelCount> {

    public CategoryModeAdapter(@NonNull Context context, List<LabelCount> labelList) {
        // Passing 0 as the layout resource works only because getView and getDropDownView are both
        // overridden, so ArrayAdapter's own inflation path is never used.
        super(context, 0, labelList);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView,
                                @NonNull ViewGroup parent) {
        return inflateRow(position, convertView, parent);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return inflateRow(position, convertView, parent);
    }

    public final View inflateRow(int position, View convertView, ViewGroup parent){
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.category_mode_spinner_row, parent, false);
        }

        TextView textViewName = convertView.findViewById(
                R.id.categoryModeNameTextView);

        LabelCount labelCount = getItem(position);

        // A null item leaves the text view showing whatever text the recycled row last held.
        if (labelCount != null) {
            textViewName.setText(labelCount.name);
        }

        return convertView;
    }

}
