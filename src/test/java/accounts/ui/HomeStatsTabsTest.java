/*
 * Checks the five summary tabs against one fixed set of current-month entries, split over two
 * accounts so every figure must combine both. entriesInTwoAccounts writes a Food budget category
 * and four entries, then opens home. Each test selects its tab through tab, may change spinners or
 * the income/expense switch and settle again, then reads the chart, grid or text the tab fills.
 * Expected figures are sums of those four entries, traced at the setup.
 */
package accounts.ui;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.bradalix.accountmanagerplus.R;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

import app.accounts.adapter.DateTotalsAdapter;
import app.data.entry.AccountEntry;
import app.data.entry.LabelCount;
import app.model.Config;
import app.viewmodel.AccountViewModel;
import app.viewmodel.BudgetViewModel;
import app.viewmodel.EntryViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The all-accounts tabs of the home screen (jobs J27 to J31), each summed over two accounts. */
@RunWith(RobolectricTestRunner.class)
public class HomeStatsTabsTest extends HomeTestSupport {
    /**
     * Current month index, used as the chart entry and month row index; entries made by addEntry
     * fall in this same month.
     */
    private final int month = Calendar.getInstance().get(Calendar.MONTH);
    /**
     * Cash's id, kept for the midnight test's extra entry.
     */
    private int cash;

    @Before
    public void entriesInTwoAccounts() throws Exception {
        AccountViewModel accounts = new AccountViewModel(app);
        EntryViewModel entries = new EntryViewModel(app);
        // Entries with category 1 are expected under "Food" in the pie, and those with category 0
        // under "Others".
        new BudgetViewModel(app).insertBudget(new LabelCount("Food", 1));
        cash = addAccount(accounts, "Cash");
        int bank = addAccount(accounts, "Bank");
        // Credits are 1000 + 500 = 1500, all on day 3. Debits are 40 on day 3 and 60 + 100 = 160
        // on day 10, so 200 in all, and savings are 1500 - 200 = 1300. By category, expense is
        // Food 40 + 60 = 100 and Others 100; income is Others 1000 and Food 500.
        addEntry(entries, cash, 3, 1000, 0, 0);
        addEntry(entries, bank, 3, 500, 40, 1);
        addEntry(entries, cash, 10, 0, 60, 1);
        addEntry(entries, bank, 10, 0, 100, 0);
        openHome();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void calendarSumsEachDayAcrossAccounts() throws Exception {
        CalendarFragment tab = (CalendarFragment) tab(2);
        DateTotalsAdapter days = (DateTotalsAdapter) tab.calendarGrid.getAdapter();
        // Grid cells are looked up by day number, since a day's index in the grid depends on where
        // the month starts.
        int third = days.dateNumbers.indexOf(3);
        int tenth = days.dateNumbers.indexOf(10);
        assertEquals(1500.0, days.creditAmounts.get(third), 0.0);
        assertEquals(40.0, days.debitAmounts.get(third), 0.0);
        assertEquals(160.0, days.debitAmounts.get(tenth), 0.0);
        double weekDebits = 0;
        for (int i = 0; i < tab.weekStatsLayout.getChildCount(); i++) {
            // Each week's debit text carries the two-character prefix "$ ", stripped before
            // parsing; together the weeks must hold the month's 200.
            weekDebits += Double.parseDouble(text(tab.weekStatsLayout.getChildAt(i), R.id.weekDebit).substring(2));
        }
        assertEquals(200.0, weekDebits, 0.001);
    }

    @Test
    public void barChartShowsTheMonthsIncomeAndExpenseAcrossAccounts() throws Exception {
        BarData data = ((ChartFragment) tab(3)).barChart.getBarData();
        // Dataset 0 holds income and dataset 1 expense, with one entry per month.
        assertEquals(1500f, data.getDataSetByIndex(0).getEntryForIndex(month).getY(), 0f);
        assertEquals(200f, data.getDataSetByIndex(1).getEntryForIndex(month).getY(), 0f);
    }

    @Test
    public void statsShowTheMonthsTotalsAcrossAccounts() throws Exception {
        View stats = tab(4).getView();
        assertEquals("$ 1,500.00", text(stats, R.id.totalIncomeTextView));
        assertEquals("$ 200.00", text(stats, R.id.totalExpenseTextView));
        assertEquals("$ 1,300.00", text(stats, R.id.totalSavingsTextView));
    }

    @Test
    public void annualReportTotalsTheYearAcrossAccounts() throws Exception {
        AnnualReportFragment tab = (AnnualReportFragment) tab(5);
        // There is one row per month; the current month's row shows 1500 - 200 saved.
        assertEquals(12, tab.monthsLayout.getChildCount());
        assertEquals("$ 1,300.00", text(tab.monthsLayout.getChildAt(month), R.id.monthSaved));
        assertEquals("$ 1,500.00", tab.totalIncomeView.getText().toString());
        assertEquals("$ 200.00", tab.totalExpenseView.getText().toString());
    }

    @Test
    public void pieSplitsTheMonthByCategoryAcrossAccounts() throws Exception {
        PieChartFragment tab = (PieChartFragment) tab(1);
        // Compared as label-to-value maps, so slice order does not matter.
        assertEquals(Map.of("Food", 100f, "Others", 100f), slices(tab.pieChart.getData()));
        assertEquals(2, tab.adapter.getItemCount());

        tab.getView().findViewById(R.id.radioBtnIncome).performClick();
        settle();
        assertEquals(Map.of("Others", 1000f, "Food", 500f), slices(tab.pieChart.getData()));
        Config first = tab.adapter.items.get(0);
        // The test does not fix the adapter's order of the two categories, so the first item's
        // score is checked against whichever label it has.
        assertEquals(first.label.equals("Food") ? 500.0 : 1000.0, first.score, 0.0);
    }

    @Test
    public void pieStopsAtJanuaryOfTheOldestYear() throws Exception {
        PieChartFragment tab = (PieChartFragment) tab(1);
        // The last year in the list, with January, is taken as the earliest month; stepping back
        // must show a toast and leave the year and month indices unchanged.
        tab.yearSpinner.setSelection(tab.years.size() - 1);
        tab.monthSpinner.setSelection(0);
        settle();
        tab.getView().findViewById(R.id.previousMonthButton).performClick();
        assertEquals("Previous Year Data Not Available", ShadowToast.getTextOfLatestToast());
        assertEquals(tab.years.size() - 1, tab.selectedYearIndex);
        assertEquals(0, tab.selectedMonth);
    }

    @Test
    public void pieShowsAnEmptyMonthWhenItsLoadIsInterrupted() throws Exception {
        PieChartFragment tab = (PieChartFragment) tab(1);
        // The month's query waits behind this task, so the interrupted wait ends before it.
        CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                queued.await();
            } catch (InterruptedException e) {
            }
        });
        // With the thread's interrupt flag set, the fragment's wait for the blocked query is
        // expected to end at once, leaving the month empty.
        Thread.currentThread().interrupt();
        try {
            tab.getView().findViewById(R.id.radioBtnIncome).performClick();
        } finally {
            // In finally, the interrupt flag is cleared and the queued task released, so this
            // thread and the serial executor work again even if the click throws.
            Thread.interrupted();
            queued.countDown();
        }
        assertEquals("Could Not Load This Month's Data", ShadowToast.getTextOfLatestToast());
        assertEquals(0, tab.pieChart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(0, tab.adapter.getItemCount());
    }

    @Test
    public void aMonthAfterAShortDayLeavesOutThatDaysEntriesJustAfterMidnight() throws Throwable {
        justAfterMidnightWithClocksForwardOn31March(() -> {
            int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
            // Saved at midnight, as the add-entry dialog saves it.
            long march31 = new SimpleDateFormat("dd-MM-yyyy").parse("31-03-" + year).getTime();
            new EntryViewModel(app).insert(new AccountEntry(cash, march31, "entry", 70, 0, 0, 0, 0));
            drain();

            AnnualReportFragment report = (AnnualReportFragment) tab(5);
            // Index 1 is expected to be last year in each spinner; the entry counts toward that
            // year's income, but none of the April views may show it.
            report.yearSpinner.setSelection(1);
            settle();
            assertEquals("$ 70.00", report.totalIncomeView.getText().toString());
            ChartFragment chart = (ChartFragment) tab(3);
            chart.yearSpinner.setSelection(1);
            settle();
            assertEquals(0f, chart.barChart.getBarData().getDataSetByIndex(0).getEntryForIndex(Calendar.APRIL).getY(), 0f);
            CalendarFragment calendar = (CalendarFragment) tab(2);
            calendar.yearSpinner.setSelection(1);
            settle();
            calendar.monthSpinner.setSelection(Calendar.APRIL);
            settle();
            assertEquals(0.0, ((DateTotalsAdapter) calendar.calendarGrid.getAdapter()).creditAmounts.stream().mapToDouble(d -> d).sum(), 0.0);
            PieChartFragment pie = (PieChartFragment) tab(1);
            // Income is chosen before the year and month, so the April selection is shown as
            // income.
            pie.getView().findViewById(R.id.radioBtnIncome).performClick();
            pie.yearSpinner.setSelection(1);
            pie.monthSpinner.setSelection(Calendar.APRIL);
            settle();
            assertEquals(0, pie.adapter.getItemCount());
            StatsFragment stats = (StatsFragment) tab(4);
            stats.yearSpinner.setSelection(1);
            stats.monthSpinner.setSelection(Calendar.APRIL);
            settle();
            assertEquals("$ 0.00", stats.totalIncomeView.getText().toString());
        });
    }

    /**
     * Builds a label-to-value map from the first dataset's slices; a repeated label would keep
     * only its last value.
     */
    private static Map<String, Float> slices(PieData data) {
        Map<String, Float> slices = new HashMap<>();
        for (int i = 0; i < data.getDataSetByIndex(0).getEntryCount(); i++) {
            PieEntry slice = data.getDataSetByIndex(0).getEntryForIndex(i);
            slices.put(slice.getLabel(), slice.getY());
        }
        return slices;
    }
}
