/*
 * Fills a CurrencyAdapter, inside a bare RecyclerView, with the first 115 rows of CurrencyTable's
 * parallel arrays. It then taps rows and reads back the shared preferences, the latest toast and
 * the radio buttons. A tap on a card and a tap on a radio button must each store the symbol and
 * move the single selection.
 */
package app.accounts.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.currency.CurrencyTable;
import app.model.Currency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The currency list of the first-start chooser: a tap on a card or its radio button stores the symbol. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyChoiceTest {

    private static CurrencyAdapter.CurrencyViewHolder row(RecyclerView list, int position) {
        // Scrolling, then an exact 1080 by 1920 layout, binds the target row, since
        // findViewHolderForAdapterPosition only returns holders that are laid out.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (CurrencyAdapter.CurrencyViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void tappingACurrencyStoresItsSymbolAndMovesTheSelection() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        CurrencyAdapter adapter = new CurrencyAdapter();
        list.setAdapter(adapter);
        CurrencyTable table = new CurrencyTable();
        List<Currency> rows = new ArrayList<>();
        // The country, code and symbol at the same index form one currency.
        for (int i = 0; i < 115; i++) {
            rows.add(new Currency(table.countryNames[i], table.currencyCodes[i], table.currencySymbols[i]));
        }
        adapter.currencies = rows;
        adapter.notifyDataSetChanged();
        int india = Arrays.asList(table.countryNames).indexOf("India");
        int japan = Arrays.asList(table.countryNames).indexOf("Japan");

        // Each check fetches the row again, since a tap rebinds rows and a holder may be reused
        // for another position.
        CurrencyAdapter.CurrencyViewHolder indiaRow = row(list, india);
        assertEquals("INR", indiaRow.currencyView.getText().toString());
        indiaRow.cardLayout.performClick();
        SharedPreferences prefs = activity.getSharedPreferences("com.bradalix.accountmanager", 0);
        assertEquals(1, prefs.getInt("isCurrencySet", 0));
        assertEquals("₹", prefs.getString("currencySymbol", ""));
        assertEquals("India ₹", ShadowToast.getTextOfLatestToast());
        assertTrue(row(list, india).radioButton.isChecked());

        row(list, japan).radioButton.performClick();
        assertEquals("¥", prefs.getString("currencySymbol", ""));
        assertEquals(japan, adapter.selectedPosition);
        // After the Japan tap, only Japan's radio button stays checked, and selectedPosition
        // follows it.
        assertTrue(row(list, japan).radioButton.isChecked());
        assertFalse(row(list, india).radioButton.isChecked());
    }
}
