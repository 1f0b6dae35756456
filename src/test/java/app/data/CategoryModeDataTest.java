/*
 * Tests categories and payment modes through their view models and repository tasks, and how
 * entries carry their names. The first test adds, renames and deletes rows of each kind. The
 * second links entries to a category and a mode, then checks the joined records and the
 * per-category credit and debit totals, both for one account and for all accounts. Every write is
 * queued in the background, so drain runs before the LiveData awaits or the offMain reads that
 * check it.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.data.entry.AccountEntry;
import app.data.entry.LabelCount;
import app.data.entry.NamedOrder;
import app.data.repository.EntryCategoryRepository;
import app.data.repository.EntryModeRepository;
import app.model.AccountRecord;
import app.model.Config;
import app.viewmodel.BudgetViewModel;
import app.viewmodel.ModeViewModel;
import app.viewmodel.EntryViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryModeDataTest extends DataTestSupport {

    @Test
    public void categoriesAndModesAreAddedRenamedAndDeleted() throws Exception {
        BudgetViewModel categories = new BudgetViewModel(app);
        ModeViewModel modes = new ModeViewModel(app);
        categories.insertBudget(new LabelCount("Food", 0));
        categories.insertBudget(new LabelCount("Bills", 0));
        modes.insertCategory(new NamedOrder("Card", 0));
        drain();
        // Food was inserted before Bills, yet Bills comes first, so this list is not in insertion
        // order.
        List<LabelCount> categoryList = await(categories.allCategories, l -> l.size() == 2);
        assertEquals("Bills", categoryList.get(0).name);
        LabelCount food = categoryList.get(1);
        NamedOrder card = await(modes.allModes, l -> l.size() == 1).get(0);

        // The manage screens' long-press dialogs rename and delete through the repositories.
        food.name = "Groceries";
        // The fetched objects keep their ids, so the update renames the existing rows rather than
        // adding new ones.
        new EntryCategoryRepository.UpdateTask(categories.repository.dao, null).execute(food);
        card.name = "Debit card";
        new EntryModeRepository.UpdateTask(modes.repository.dao, null).execute(card);
        drain();
        assertEquals("Groceries", await(categories.budgets, l -> l.get(1).name.equals("Groceries")).get(1).name);
        assertEquals("Debit card", await(modes.categories, l -> l.get(0).name.equals("Debit card")).get(0).name);

        new EntryCategoryRepository.DeleteTask(categories.repository.dao, null).execute(food);
        new EntryModeRepository.DeleteTask(modes.repository.dao, null).execute(card);
        drain();
        assertEquals("Bills", await(categories.budgets, l -> l.size() == 1).get(0).name);
        // The await waits until the deletion reaches the observed list; the outer check then
        // confirms it is empty.
        assertTrue(await(modes.categories, List::isEmpty).isEmpty());
    }

    @Test
    public void entriesCarryCategoryAndModeNamesAndCategoriesSumTheirAmounts() throws Exception {
        BudgetViewModel categories = new BudgetViewModel(app);
        ModeViewModel modes = new ModeViewModel(app);
        EntryViewModel entries = new EntryViewModel(app);
        categories.insertBudget(new LabelCount("Food", 0));
        modes.insertCategory(new NamedOrder("Card", 0));
        drain();
        LabelCount food = await(categories.budgets, l -> l.size() == 1).get(0);
        NamedOrder card = await(modes.categories, l -> l.size() == 1).get(0);
        // The last two arguments are the category id and the mode id; Gift passes 0 for both and
        // gets no names.
        entries.insert(new AccountEntry(1, 1000L, "Lunch", 0, 20, 0, food.id, card.id));
        entries.insert(new AccountEntry(1, 2000L, "Dinner", 0, 30, 0, food.id, card.id));
        entries.insert(new AccountEntry(1, 3000L, "Gift", 15, 5, 0, 0, 0));
        // Account 2's entry must be left out of the per-account queries and included in the
        // all-accounts ones.
        entries.insert(new AccountEntry(2, 1500L, "Snack", 0, 4, 0, food.id, 0));
        drain();

        List<AccountRecord> records = await(entries.observeEntriesInRange(1, 0, 9000, 1, "%"), l -> l.size() == 3);
        assertEquals("Lunch", records.get(0).title);
        // summary carries the category name and note carries the mode name, both taken from the
        // ids stored on the entry.
        assertEquals("Food", records.get(0).summary);
        assertEquals("Card", records.get(0).note);
        // Gift has category id 0, so no category name joins and summary is null.
        assertNull(records.get(2).summary);
        List<AccountRecord> all = await(entries.getAllEntriesWithCategoryAndModes(0, 9000, 0, "%"), l -> l.size() == 4);
        assertEquals("Snack", all.get(3).title);
        assertEquals("Food", all.get(3).summary);

        // Entries with no category are summed under Others; only positive totals are listed.
        List<Config> debits = offMain(() -> categories.getCategoryDebits(1, 0, 9000));
        // Account 1's debits are Lunch 20 + Dinner 30 = 50 under Food and Gift's 5 under Others,
        // with Others listed first.
        assertEquals(2, debits.size());
        assertEquals("Others", debits.get(0).label);
        assertEquals(5.0, debits.get(0).score, 0.0);
        assertEquals("Food", debits.get(1).label);
        assertEquals(50.0, debits.get(1).score, 0.0);
        List<Config> credits = offMain(() -> categories.getCategoryCredits(1, 0, 9000));
        // Only Gift has a credit, 15 under Others. Food's credit total is 0, so it is left out and
        // one row remains.
        assertEquals(1, credits.size());
        assertEquals(15.0, credits.get(0).score, 0.0);
        // Across all accounts, Snack's 4 joins Food: 20 + 30 + 4 = 54.
        assertEquals(54.0, sum(offMain(() -> categories.getAllCategoryDebits(0, 9000)), "Food"), 0.0);
        assertEquals(15.0, sum(offMain(() -> categories.getAllCategoryCredits(0, 9000)), "Others"), 0.0);
    }

    /**
     * Returns the score of the first row with this label, or 0 when no row has it, so an unlisted
     * category reads as a zero total.
     */
    private static double sum(List<Config> totals, String label) {
        for (Config total : totals) {
            if (label.equals(total.label)) return total.score;
        }
        return 0;
    }
}
