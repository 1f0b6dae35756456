/*
 * Checks the single row of the summary table through SummaryViewModel. A fresh database has no row
 * to fetch; one is then inserted with both values passed through d.c.b.c.a.p, and two later writes
 * are read back from row id 1. Each write is queued, so drain follows it before the read.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import app.data.entry.TextPair;
import app.data.repository.AutoGenerateRepository;
import app.viewmodel.SummaryViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProDetailsDataTest extends DataTestSupport {

    @Test
    public void proDetailsRowIsStoredEncodedFetchedAndUpdated() throws Exception {
        SummaryViewModel pro = new SummaryViewModel(app);
        // On a fresh database the count already reads 1 while getEntry still returns null.
        assertEquals(1, pro.getEntryCount());
        assertNull(pro.getEntry());

        // The accounts screen stores the expiry date and the app-open counter once, encoded.
        new AutoGenerateRepository.InsertAsyncTask(pro.repository.dao)
                .execute(new TextPair(d.c.b.c.a.p("1700000000000"), d.c.b.c.a.p("3")));
        drain();
        TextPair row = pro.getEntry();
        // The checks expect the stored name to differ from the text passed in, and m of it to
        // equal that text.
        assertNotEquals("1700000000000", row.name);
        assertEquals("1700000000000", d.c.b.c.a.m(row.name));
        assertEquals("3", d.c.b.c.a.m(row.value));

        // A purchase or a backup writes new values into the same row.
        row.name = d.c.b.c.a.p("1800000000000");
        // The fetched row keeps its id, and the check below expects row 1 to carry the new name.
        pro.insertEntry(row);
        drain();
        row.value = d.c.b.c.a.p("7");
        pro.setTextPair(row);
        drain();
        TextPair updated = pro.getTextPair();
        assertEquals(1, updated.id);
        assertEquals("1800000000000", d.c.b.c.a.m(updated.name));
        assertEquals("7", d.c.b.c.a.m(updated.value));
    }
}
