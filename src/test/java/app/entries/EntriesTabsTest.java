/*
 * Checks the five statistics tabs of one account's screen against the same seeded entries: the
 * category pie, the day calendar, the twelve-month bar chart, the monthly totals and the annual
 * report. Every test seeds through the support class, opens the screen, moves the pager to a tab
 * and calls settle before reading views, because the tabs fill themselves from background queries.
 * Year spinners are driven to position 1 to reach the year before, which the seed fills with a
 * single credit. One test runs under a clock just after midnight on a short day, and one sets a
 * future trial end and checks that no banner appears.
 */
package app.entries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bradalix.accountmanagerplus.Activities.EntriesActivity;
import com.bradalix.accountmanagerplus.Activities.ManageCategoryActivity;
import com.bradalix.accountmanagerplus.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.accounts.adapter.DateTotalsAdapter;
import app.accounts.adapter.EntriesAdapter;
import app.accounts.adapter.PieChartLegendAdapter;

import static org.robolectric.Shadows.shadowOf;

/** The five statistics tabs of one account, each computed from the same entries. */
@RunWith(RobolectricTestRunner.class)
public class EntriesTabsTest extends EntriesTestSupport {

    /**
     * Zero-based like Calendar.MONTH, so it indexes the bar sets and the report rows directly; for
     * example, May gives 4.
     */
    private final int month = Calendar.getInstance().get(Calendar.MONTH);

    /** This month: credit 500 (day 1, Salary), debits 120 (day 2, Food) and 30 (day 2, no category); a year ago credit 1000; another account's debit. */
    private EntriesActivity seedAndOpen() throws Exception {
        // Wallet becomes account 1 and Bank account 2, and Food becomes category 1 and Salary
        // category 2, which is the order the ids in the entries below assume.
        addAccount("Wallet");
        addAccount("Bank");
        addCategory("Food");
        addCategory("Salary");
        addEntry(1, day(0, 0, 1), "Pay", 500, 0, 2, 0);
        addEntry(1, day(0, 0, 2), "Groceries", 0, 120, 1, 0);
        // Category 0 names no category; the pie shows this debit as "Others".
        addEntry(1, day(0, 0, 2), "Bus", 0, 30, 0, 0);
        addEntry(1, day(1, 0, 5), "Bonus", 1000, 0, 0, 0);
        // Account 2's debit of 700 must appear in no tab, so each debit total stays 150 rather
        // than 850.
        addEntry(2, day(0, 0, 2), "Rent", 0, 700, 1, 0);
        return open(1, "Wallet");
    }

    private static Fragment tab(EntriesActivity activity, int position) throws Exception {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(position);
        settle();
        // The fragment is found by its tag, whose last part is the position, and not through the
        // pager; settle has to run first so the fragment and its view exist.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:2131296708:" + position);
    }

    private static String text(View root, int id) {
        // Trimmed so that padding around the formatted number does not break the exact string
        // comparisons.
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void monthlyCategoryPieShowsExpensesOrIncomeOfTheMonth() throws Exception {
        EntriesActivity activity = seedAndOpen();
        MonthlyStatsFragment stats = (MonthlyStatsFragment) tab(activity, 1);
        PieDataSet slices = (PieDataSet) ((PieChart) stats.getView().findViewById(R.id.pieChart)).getData().getDataSetByIndex(0);
        // The two debits of the month give two slices: 30 with no category comes first as
        // "Others", then Food with 120.
        assertEquals(2, slices.getEntryCount());
        assertEquals("Others", slices.getEntryForIndex(0).getLabel());
        assertEquals(30f, slices.getEntryForIndex(0).getY(), 0f);
        assertEquals("Food", slices.getEntryForIndex(1).getLabel());
        assertEquals(120f, slices.getEntryForIndex(1).getY(), 0f);
        PieChartLegendAdapter legend = (PieChartLegendAdapter) ((RecyclerView) stats.getView().findViewById(R.id.recycler_view)).getAdapter();
        assertEquals(2, legend.getItemCount());

        // Income instead of expense.
        stats.getView().findViewById(R.id.radioBtnIncome).performClick();
        settle();
        slices = (PieDataSet) stats.pieChart.getData().getDataSetByIndex(0);
        assertEquals(1, slices.getEntryCount());
        assertEquals("Salary", slices.getEntryForIndex(0).getLabel());
        assertEquals(500f, slices.getEntryForIndex(0).getY(), 0f);

        // The same month a year ago.
        ((Spinner) stats.getView().findViewById(R.id.yearSpinner)).setSelection(1);
        settle();
        slices = (PieDataSet) stats.pieChart.getData().getDataSetByIndex(0);
        assertEquals(1, slices.getEntryCount());
        assertEquals(1000f, slices.getEntryForIndex(0).getY(), 0f);

        stats.getView().findViewById(R.id.manageCategoriesButton).performClick();
        // The button opens the category screen, checked through the intent Robolectric recorded.
        assertEquals(ManageCategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calendarShowsDayTotalsTheDayDialogAndWeeklySums() throws Exception {
        EntriesActivity activity = seedAndOpen();
        EntriesCalendarFragment calendar = (EntriesCalendarFragment) tab(activity, 2);
        GridView grid = calendar.getView().findViewById(R.id.simpleGridView);
        DateTotalsAdapter cells = (DateTotalsAdapter) grid.getAdapter();
        int second = cells.dateNumbers.indexOf(2);
        // The grid is laid out in whole weeks, so it holds a multiple of seven cells, padding
        // included.
        assertEquals(0, cells.dateNumbers.size() % 7);
        // Day 2 sums both debits, 120 + 30 = 150; day 1 holds the 500 credit, and day 3 shows zero
        // instead of a missing value.
        assertEquals(150.0, cells.debitAmounts.get(second), 0.0);
        assertEquals(500.0, cells.creditAmounts.get(cells.dateNumbers.indexOf(1)), 0.0);
        assertEquals(0.0, cells.creditAmounts.get(cells.dateNumbers.indexOf(3)), 0.0);
        View cell = cells.getView(second, null, grid);
        assertEquals("2", ((TextView) cell.findViewById(R.id.dateNumberTextView)).getText().toString());

        // Tapping day 2 lists its two entries.
        grid.performItemClick(cell, second, second);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout dayEntries = dialog.findViewById(R.id.entriesLinearLayout);
        assertEquals(2, dayEntries.getChildCount());
        dialog.findViewById(R.id.cancelButton).performClick();

        // Days 1 and 2 fall in the first or second week; the weeks add up to the month.
        LinearLayout weeks = calendar.getView().findViewById(R.id.weekStatsLinearLayout);
        // One summary row per grid row: a 35-cell grid gives five week rows.
        assertEquals(cells.dateNumbers.size() / 7, weeks.getChildCount());
        double credit = 0, debit = 0;
        for (int i = 0; i < weeks.getChildCount(); i++) {
            credit += Double.parseDouble(text(weeks.getChildAt(i), R.id.weekCredit));
            debit += Double.parseDouble(text(weeks.getChildAt(i), R.id.weekDebit));
        }
        // Across the weeks, the sums must give back the month's 500 credit and 150 debit with
        // nothing counted twice.
        assertEquals(500.0, credit, 0.0);
        assertEquals(150.0, debit, 0.0);
    }

    @Test
    public void barChartHasTwelveMonthsOfIncomeAndExpense() throws Exception {
        EntriesActivity activity = seedAndOpen();
        EntriesGraphFragment graph = (EntriesGraphFragment) tab(activity, 3);
        BarChart chart = graph.getView().findViewById(R.id.barChart);
        // Data set 0 holds income and data set 1 holds expense, with one bar per month.
        BarDataSet income = (BarDataSet) chart.getData().getDataSetByIndex(0);
        BarDataSet expense = (BarDataSet) chart.getData().getDataSetByIndex(1);
        assertEquals(12, income.getEntryCount());
        assertEquals(500f, income.getEntryForIndex(month).getY(), 0f);
        assertEquals(150f, expense.getEntryForIndex(month).getY(), 0f);
        float otherMonths = 0;
        // Every month but the current one must be empty for the selected year, since the 1000
        // Bonus belongs to the year before.
        for (int i = 0; i < 12; i++) if (i != month) otherMonths += income.getEntryForIndex(i).getY() + expense.getEntryForIndex(i).getY();
        assertEquals(0f, otherMonths, 0f);

        ((Spinner) graph.getView().findViewById(R.id.yearSpinner)).setSelection(1);
        settle();
        income = (BarDataSet) chart.getData().getDataSetByIndex(0);
        // A year back, the same month index holds the Bonus.
        assertEquals(1000f, income.getEntryForIndex(month).getY(), 0f);
    }

    @Test
    public void monthlyStatsShowTotalsAndDailyAverages() throws Exception {
        EntriesActivity activity = seedAndOpen();
        EntriesStatsFragment stats = (EntriesStatsFragment) tab(activity, 4);
        View root = stats.getView();
        // Averages divide by the days of the month: a 31-day month gives 500/31 = 16.129…, shown
        // as "16.13", and savings are 500 − 150 = 350.
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals("500.00", text(root, R.id.totalIncomeTextView));
        assertEquals("150.00", text(root, R.id.totalExpenseTextView));
        assertEquals("350.00", text(root, R.id.totalSavingsTextView));
        // String.format uses the default locale, as the screen's text does, so the decimal
        // separator matches.
        assertEquals(String.format("%.2f", 500.0 / days), text(root, R.id.avgIncomeTextView));
        assertEquals(String.format("%.2f", 150.0 / days), text(root, R.id.avgExpenseTextView));
        assertEquals(String.format("%.2f", 350.0 / days), text(root, R.id.avgSavingsTextView));
        // January of the oldest year has no previous month.
        Spinner year = root.findViewById(R.id.yearSpinner);
        int oldest = year.getCount() - 1;
        year.setSelection(oldest);
        ((Spinner) root.findViewById(R.id.monthSpinner)).setSelection(0);
        settle();
        // Going back from January of the last year in the spinner has no month to move to, so the
        // year selection must stay where it was.
        root.findViewById(R.id.previousMonthButton).performClick();
        settle();
        assertEquals(oldest, year.getSelectedItemPosition());
    }

    @Test
    public void annualReportListsTwelveMonthsAndTheYearTotals() throws Exception {
        EntriesActivity activity = seedAndOpen();
        AnnualReportFragment report = (AnnualReportFragment) tab(activity, 5);
        View root = report.getView();
        LinearLayout months = root.findViewById(R.id.allMonthsLinearLayout);
        assertEquals(12, months.getChildCount());
        // Rows run January to December, so the current month's row is found at its zero-based
        // index.
        View row = months.getChildAt(month);
        assertEquals("500.00", text(row, R.id.monthIncome));
        assertEquals("150.00", text(row, R.id.monthExpense));
        assertEquals("350.00", text(row, R.id.monthSaved));
        assertEquals("500.00", text(root, R.id.totalIncomeTextView));
        assertEquals("350.00", text(root, R.id.totalSavingsTextView));

        ((Spinner) root.findViewById(R.id.yearSpinner)).setSelection(1);
        settle();
        // Year totals are shown with grouping, so 1000 appears as "1,000.00".
        assertEquals("1,000.00", text(root, R.id.totalIncomeTextView));
        assertEquals("0.00", text(root, R.id.totalExpenseTextView));
    }

    @Test
    public void aMonthAfterAShortDayLeavesOutThatDaysEntriesJustAfterMidnight() throws Throwable {
        justAfterMidnightWithClocksForwardOn31March(() -> {
            addAccount("Wallet");
            // Saved at midnight, as the add-entry dialog saves it, on a day of 23 hours.
            int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
            // Parsed at local midnight of 31 March in the year before, the start of the 23-hour
            // day, as a date picked in the add-entry dialog would be stored.
            addEntry(1, new SimpleDateFormat("dd-MM-yyyy").parse("31-03-" + year).getTime(), "Pay", 70, 0, 0, 0);
            EntriesActivity activity = open(1, "Wallet");

            // The list tab's spinners sit one position higher than the other tabs' for the same
            // year and month, hence 2 and MARCH + 1 here against 1 and APRIL below.
            View list = tab(activity, 0).getView();
            ((Spinner) list.findViewById(R.id.yearSpinner)).setSelection(2);
            ((Spinner) list.findViewById(R.id.monthSpinner)).setSelection(Calendar.MARCH + 1);
            EntriesAdapter rows = (EntriesAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter();
            // The list reloads off the main thread, so the test polls until March shows the entry
            // and then until April shows nothing.
            waitUntil("March's entry", () -> rows.entries != null && rows.entries.size() == 1);
            ((Spinner) list.findViewById(R.id.monthSpinner)).setSelection(Calendar.APRIL + 1);
            waitUntil("April without it", () -> rows.entries.isEmpty());

            MonthlyStatsFragment pie = (MonthlyStatsFragment) tab(activity, 1);
            // Every later tab must likewise leave the entry out of April, whether as a pie slice,
            // a calendar credit, an April bar or the month's income.
            pie.getView().findViewById(R.id.radioBtnIncome).performClick();
            pie.yearSpinner.setSelection(1);
            pie.monthSpinner.setSelection(Calendar.APRIL);
            settle();
            assertEquals(0, pie.pieChart.getData().getDataSetByIndex(0).getEntryCount());

            EntriesCalendarFragment calendar = (EntriesCalendarFragment) tab(activity, 2);
            calendar.yearSpinner.setSelection(1);
            calendar.monthSpinner.setSelection(Calendar.APRIL);
            settle();
            GridView grid = calendar.getView().findViewById(R.id.simpleGridView);
            assertEquals(0.0, ((DateTotalsAdapter) grid.getAdapter()).creditAmounts.stream().mapToDouble(d -> d).sum(), 0.0);

            View graph = tab(activity, 3).getView();
            ((Spinner) graph.findViewById(R.id.yearSpinner)).setSelection(1);
            settle();
            BarDataSet income = (BarDataSet) ((BarChart) graph.findViewById(R.id.barChart)).getData().getDataSetByIndex(0);
            assertEquals(0f, income.getEntryForIndex(Calendar.APRIL).getY(), 0f);

            View stats = tab(activity, 4).getView();
            ((Spinner) stats.findViewById(R.id.yearSpinner)).setSelection(1);
            ((Spinner) stats.findViewById(R.id.monthSpinner)).setSelection(Calendar.APRIL);
            settle();
            assertEquals("0.00", text(stats, R.id.totalIncomeTextView));

            View report = tab(activity, 5).getView();
            ((Spinner) report.findViewById(R.id.yearSpinner)).setSelection(1);
            settle();
            // The annual total still counts the entry once, in March, so the year's income is 70.
            assertEquals("70.00", text(report, R.id.totalIncomeTextView));
        });
    }

    @Test
    public void statisticsTabsShowNoBannerInsideTheTrial() throws Exception {
        Calendar trialEnd = Calendar.getInstance();
        trialEnd.add(Calendar.DAY_OF_MONTH, 30);
        // Opened 100 times with a trial end 30 days ahead: under these settings, no statistics tab
        // may add a banner view or show the expiry notice.
        app.getSharedPreferences("com.bradalix.accountmanager", 0).edit()
                .putInt("appOpenCounter", 100).putLong("proExpirationDate", trialEnd.getTimeInMillis()).apply();
        EntriesActivity activity = seedAndOpen();
        for (int i = 1; i <= 5; i++) {
            View root = tab(activity, i).getView();
            assertEquals(0, ((LinearLayout) root.findViewById(R.id.linearLayoutForBannerAd)).getChildCount());
            assertEquals(View.GONE, root.findViewById(R.id.proVersionExpiryNotifyTextView).getVisibility());
        }
    }
}
