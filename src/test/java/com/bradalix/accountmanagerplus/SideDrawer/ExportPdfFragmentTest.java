/*
 * Robolectric tests of the PDF export screen, opened from the drawer through
 * HostedFragmentTest.open with ShadowPdfDocument and native graphics in place. The @Before method
 * adds the account Cash and four entries spread over March 2023, March 2024 and April 2024. Each
 * test waits until the account list has loaded, picks a year and a month on the spinners and
 * clicks export. It then reads the written PDF as text and looks for "(…) Tj" text operators to
 * see which entries and totals were drawn. Without runAsSdk the file goes into the picked document
 * tree served by FolderDocumentsProvider. Under runAsSdk(28) or 23 it goes under "Account Manager
 * +/PDFs" on external storage.
 */
package com.bradalix.accountmanagerplus.SideDrawer;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.bradalix.accountmanagerplus.R;
import com.bradalix.accountmanagerplus.SideDrawer.ExportPdf.ExportPdfFragment;

import app.data.DataTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPdfDocument.class)
public class ExportPdfFragmentTest extends HostedFragmentTest {
    private ExportPdfFragment fragment;

    /**
     * The month is 1-based and is turned into Calendar's 0-based month. The time is noon local, so
     * a whole-day period picks the entry whatever its edges are. Example: day(2024, 3, 5) gives 5
     * March 2024 at 12:00.
     */
    private static long day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, 12, 0, 0);
        return c.getTimeInMillis();
    }

    private void entry(long date, String description, double credit, double debit) {
        sql("INSERT INTO AccountsEntry (Acc_Id, Entry_Date, Entry_Dec, Entry_Credit, Entry_Debit, Entry_Balance, Category_Id, Mode_Id)"
                + " VALUES (1, ?, ?, ?, ?, 0, 0, 0)", date, description, credit, debit);
    }

    /**
     * The totals the tests expect follow from these rows. March 2024 has credit 100 and debit 30,
     * so the balance is 70. All of 2024 has credit 150 and debit 35, so the balance is 115.
     */
    @Before
    public void oneAccountWithEntries() throws Exception {
        prefs.edit().putString("currencySymbol", "$").commit();
        sql("INSERT INTO AccountsName (Acc_Name, Acc_Balance, Acc_Display_Order) VALUES ('Cash', 0, 0)");
        entry(day(2023, 3, 10), "Old rent", 0, 10);
        entry(day(2024, 3, 5), "Salary", 100, 0);
        entry(day(2024, 3, 20), "Groceries", 0, 30);
        entry(day(2024, 4, 2), "Refund", 50, 5);
    }

    private void openAndWaitForAccounts() throws Exception {
        fragment = open(R.id.nav_exportpdf);
        // Account names load off the main thread. The loop idles the main looper and sleeps 10 ms
        // until accountNames fills, for at most 500 rounds (about 5 s).
        for (int i = 0; i < 500 && fragment.accountNames.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs whatever was posted after the list arrived, so the first account is
        // selected before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cash", fragment.selectedAccountName);
    }

    private void choose(String year, String month) {
        Spinner years = fragment.getView().findViewById(R.id.yearSpinner);
        Spinner months = fragment.getView().findViewById(R.id.monthSpinner);
        // Each spinner item is found by its shown text in the adapter; the idle afterwards lets
        // the selection listeners update the fragment.
        years.setSelection(((ArrayAdapter<String>) years.getAdapter()).getPosition(year));
        months.setSelection(((ArrayAdapter<String>) months.getAdapter()).getPosition(month));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View button(int id) {
        return fragment.getView().findViewById(id);
    }

    private static String text(File pdf) throws Exception {
        // ISO-8859-1 maps every byte to one char, so the binary parts of the PDF decode without
        // loss and its text operators can be searched as a string.
        return new String(Files.readAllBytes(pdf.toPath()), ISO_8859_1);
    }

    /** J68 and J69: one account's month goes to PDFs in the picked folder, and the view button opens that file. */
    @Test
    public void monthIsExportedToThePickedFolderAndOpened() throws Exception {
        File picked = folders.newFolder("picked");
        // The tree Uri is saved as the chosen storage folder, so export writes through the
        // provider instead of asking for a folder.
        prefs.edit().putString("storageDirUri", FolderDocumentsProvider.install(picked).toString()).commit();
        openAndWaitForAccounts();
        // The view button stays hidden until an export has written a file.
        assertEquals(View.GONE, button(R.id.viewPdfBtn).getVisibility());
        choose("2024", "March");

        button(R.id.exportBtn).performClick();

        File[] pdfs = new File(picked, "PDFs").listFiles();
        assertEquals(1, pdfs.length);
        // The expected name is the account name followed by a dd-dd-dddd dd:dd stamp in
        // parentheses and ".pdf".
        assertTrue(pdfs[0].getName(), pdfs[0].getName().matches("Cash\\(\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d\\)\\.pdf"));
        String pdf = text(pdfs[0]);
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("(Account Name : Cash) Tj"));
        assertTrue(pdf.contains("(Salary) Tj") && pdf.contains("(Groceries) Tj"));
        // Refund (April 2024) and Old rent (March 2023) fall outside March 2024.
        assertFalse(pdf.contains("(Refund) Tj") || pdf.contains("(Old rent) Tj"));
        assertTrue(pdf.contains("(TOTAL CREDIT      : $ 100.0) Tj"));
        assertTrue(pdf.contains("(TOTAL DEBIT        : $ 30.0) Tj"));
        assertTrue(pdf.contains("(FINAL BALANCE    : $ 70.0) Tj"));
        // A successful export shows the view button.
        assertEquals(View.VISIBLE, button(R.id.viewPdfBtn).getVisibility());

        button(R.id.viewPdfBtn).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(fragment.pdfUri, view.getData());
        assertTrue(fragment.pdfUri.getPath().endsWith("PDFs/" + pdfs[0].getName()));
        // Masking checks that the read-grant flag is set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** The period: a month needs a year; a year covers that year alone; all years covers every entry. */
    @Test
    public void periodChoosesTheEntriesAndTotals() throws Exception {
        // SDK 28 sends the export to external storage instead of the picked tree.
        runAsSdk(28);
        // Saved at midnight, as the add-entry dialog saves it: 1 January belongs to its own year alone.
        entry(day(2025, 1, 1) - 12 * 60 * 60 * 1000L, "New Year gift", 30, 0);
        openAndWaitForAccounts();
        // Folder the older-SDK path writes into, relative to external storage.
        File pdfs = new File(Environment.getExternalStorageDirectory(), "Account Manager +/PDFs");

        choose("All Years", "March");
        button(R.id.exportBtn).performClick();
        // A month with "All Years" is refused with a toast; no file is written and the view button
        // stays hidden.
        assertEquals("Year should be selected.", ShadowToast.getTextOfLatestToast());
        // This passes when the folder is missing or empty.
        assertFalse(pdfs.exists() && pdfs.list().length > 0);
        assertEquals(View.GONE, button(R.id.viewPdfBtn).getVisibility());

        choose("2024", "All Months");
        button(R.id.exportBtn).performClick();
        // pdfFileName is the name of the file the last export wrote.
        String year = text(new File(pdfs, fragment.pdfFileName));
        assertTrue(year.contains("(Salary) Tj") && year.contains("(Refund) Tj"));
        assertFalse(year.contains("(Old rent) Tj") || year.contains("(New Year gift) Tj"));
        // The 2024 totals are credit 100 + 50 = 150 and debit 30 + 5 = 35, so the balance is 115.
        // New Year gift, dated 2025, is left out.
        assertTrue(year.contains("(TOTAL CREDIT      : $ 150.0) Tj"));
        assertTrue(year.contains("(TOTAL DEBIT        : $ 35.0) Tj"));
        assertTrue(year.contains("(FINAL BALANCE    : $ 115.0) Tj"));
        // The file is deleted so that the file read next must come from the next export.
        new File(pdfs, fragment.pdfFileName).delete();

        choose("All Years", "All Months");
        button(R.id.exportBtn).performClick();
        String all = text(new File(pdfs, fragment.pdfFileName));
        assertTrue(all.contains("(Old rent) Tj") && all.contains("(Refund) Tj"));
        // All years: debit 10 + 30 + 5 = 45 and credit 100 + 50 + 30 = 180, so the final balance
        // is 135.
        assertTrue(all.contains("(TOTAL DEBIT        : $ 45.0) Tj"));
        assertTrue(all.contains("(FINAL BALANCE    : $ 135.0) Tj"));
    }

    /** April after a 31 March of 23 hours leaves out that day's midnight entry, even just after midnight. */
    @Test
    public void aMonthAfterAShortDayLeavesOutThatDaysEntriesJustAfterMidnight() throws Throwable {
        runAsSdk(28);
        DataTestSupport.justAfterMidnightWithClocksForwardOn31March(() -> {
            // The parse gives 31 March 2024 at local midnight, which is how the add-entry dialog
            // stores dates.
            entry(new SimpleDateFormat("dd-MM-yyyy").parse("31-03-2024").getTime(), "MarchEnd", 30, 0);
            openAndWaitForAccounts();
            // April is exported while the helper's short 31 March is in effect, as the test's
            // Javadoc describes.
            choose("2024", "April");
            button(R.id.exportBtn).performClick();
            String april = text(new File(new File(Environment.getExternalStorageDirectory(), "Account Manager +/PDFs"), fragment.pdfFileName));
            assertTrue(april.contains("(Refund) Tj"));
            // The midnight entry of 31 March must not spill into April.
            assertFalse(april.contains("(MarchEnd) Tj"));
        });
    }

    /** On Android 7 to 9 the view button hands the viewer a content Uri from the app's file provider. */
    @Test
    public void viewOnOlderAndroidSharesThroughTheFileProvider() throws Exception {
        runAsSdk(28);
        openAndWaitForAccounts();
        // Exports with the spinners' initial selections; only the view intent is checked here.
        button(R.id.exportBtn).performClick();

        button(R.id.viewPdfBtn).performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        // The authority of the app's own file provider.
        assertEquals("com.bradalix.accountmanagerplus.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("Account Manager +/PDFs/" + fragment.pdfFileName));
        // The flags must equal the read grant exactly, with nothing else set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
    }

    /** On Android 6 and older the viewer gets the file itself as a file Uri. */
    @Test
    public void viewOnAndroid6OpensTheFileUri() throws Exception {
        runAsSdk(23);
        openAndWaitForAccounts();
        button(R.id.exportBtn).performClick();

        button(R.id.viewPdfBtn).performClick();

        // On SDK 23 the started intent is a chooser, so the view intent with the file Uri is read
        // from its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("file", uri.getScheme());
        // The file Uri points at a real file on disk.
        assertTrue(new File(uri.getPath()).isFile());
    }

    /** On older Android a PDF that can't be written is reported as an error, and there is nothing to view. */
    @Test
    public void unwritablePdfOnOlderAndroidIsReported() throws Exception {
        runAsSdk(28);
        // A file where the PDFs folder should be makes the PDF unwritable.
        File pdfs = new File(Environment.getExternalStorageDirectory(), "Account Manager +/PDFs");
        // The parent folders are made first, then a plain file takes the name PDFs, so the folder
        // cannot be created.
        assertTrue(pdfs.getParentFile().mkdirs() && pdfs.createNewFile());
        openAndWaitForAccounts();

        button(R.id.exportBtn).performClick();

        // The failed write shows the error toast and leaves the view button hidden.
        assertEquals("Error Occured!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, button(R.id.viewPdfBtn).getVisibility());
    }
}
