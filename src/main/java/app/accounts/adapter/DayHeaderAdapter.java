/*
 * Fills a grid header row with one cell per entry of dayNames, showing each string as given. It
 * returns no item objects or ids, creates its inflater on first use, and reuses recycled cells.
 */
package app.accounts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradalix.accountmanagerplus.R;

public class DayHeaderAdapter extends BaseAdapter {
    public Context context;
    public String[] dayNames;
    public LayoutInflater inflater;

    public DayHeaderAdapter(Context context, String[] dayNames) {
        this.context = context;
        this.dayNames = dayNames;
    }

    @Override
    public int getCount() {
        return dayNames.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled view is reused and only its text is replaced.
        if (view == null)
            view = inflater.inflate(R.layout.gridviewheader_item, null);

        TextView dayNameView = view.findViewById(R.id.dayNameTextView);
        dayNameView.setText(dayNames[i]);

        return view;
    }
}
