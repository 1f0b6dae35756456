/*
 * Feeds a calendar-style grid in which each cell shows a day number with that day's credit and
 * debit totals. The three values come from three parallel lists at the same position. The cell
 * count comes from dateNumbers, so creditAmounts and debitAmounts need at least as many non-null
 * entries. Amounts are rounded to whole units and grouped by an English number format for the
 * country code saved in shared preferences, which defaults to "IN".
 */
package app.accounts.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradalix.accountmanagerplus.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DateTotalsAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Double> debitAmounts;
    public ArrayList<Double> creditAmounts;
    public ArrayList<Integer> dateNumbers;
    public LayoutInflater inflater;
    public SharedPreferences prefs;

    /**
     * Read once in the constructor, so a changed preference appears only in a newly built adapter.
     */
    public String countryCode;

    public DateTotalsAdapter(Context context, ArrayList<Integer> dateNumbers,
                             ArrayList<Double> creditAmounts, ArrayList<Double> debitAmounts) {

        this.context = context;
        this.dateNumbers = dateNumbers;
        this.creditAmounts = creditAmounts;
        this.debitAmounts = debitAmounts;
        prefs = this.context.getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        countryCode = prefs.getString("currencyAmountFormatCountry", "IN");
    }

    @Override
    public int getCount() {
        return dateNumbers.size();
    }

    @Override
    public Object getItem(int i) {
        // Nothing here reads item objects or ids; getView works from the lists by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final NumberFormat format = NumberFormat.getNumberInstance(new Locale("en", countryCode));
        // Both formats are built the same way: credit text uses format2 and debit text uses
        // format.
        final NumberFormat format2 = NumberFormat.getNumberInstance(new Locale("en", countryCode));
        // The inflater is fetched when the first cell is drawn and then reused.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null)
            view = inflater.inflate(R.layout.gridview_item, null);

        final TextView dateNumberView = view.findViewById(R.id.dateNumberTextView);
        final TextView debitView = view.findViewById(R.id.debitOnDateTextView);
        final TextView creditView = view.findViewById(R.id.creditOnDateTextView);

        // -1 marks an empty cell
        if (dateNumbers.get(i) == (-1)) {
            dateNumberView.setText(" ");
            creditView.setText(" ");
            debitView.setText(" ");
        } else {
            dateNumberView.setText(String.valueOf(dateNumbers.get(i)));
            // A zero amount is shown as a blank, so a day with no entries shows only its number;
            // each amount is checked separately.
            if ((creditAmounts.get(i) == 0) && (debitAmounts.get(i) == 0)) {
                creditView.setText(" ");
                debitView.setText(" ");
            } else if ((creditAmounts.get(i) != 0) && (debitAmounts.get(i) == 0)) {
                // Math.round gives a whole number before formatting, so 1234.6 shows as "1,235". A
                // value of 0.4 prints "0", because only the exact value 0 is blanked.
                creditView.setText(String.valueOf(format2.format(Math.round(creditAmounts.get(i)))));
                debitView.setText(" ");
            } else if ((creditAmounts.get(i) == 0) && (debitAmounts.get(i) != 0)) {
                creditView.setText(" ");
                debitView.setText(String.valueOf(format.format(Math.round(debitAmounts.get(i)))));
            } else {
                creditView.setText(String.valueOf(format2.format(Math.round(creditAmounts.get(i)))));
                debitView.setText(String.valueOf(format.format(Math.round(debitAmounts.get(i)))));
            }
        }

        return view;
    }
}
