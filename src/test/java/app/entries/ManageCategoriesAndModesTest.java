/*
 * Drives the category and payment-mode manage screens through the same steps with Robolectric:
 * adding a name through the floating button's dialog, renaming one and deleting one through the
 * long-press menu. Each test builds its activity, calls settle, then hands check the screen and
 * the id of that screen's name field. check reads the rows back through names after each step, so
 * its later positions depend on the order of the earlier adds.
 */
package app.entries;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradalix.accountmanagerplus.Activities.ManageCategoryActivity;
import com.bradalix.accountmanagerplus.Activities.ManageModeActivity;
import com.bradalix.accountmanagerplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Adding, renaming and deleting categories and payment modes in their manage screens. */
@RunWith(RobolectricTestRunner.class)
public class ManageCategoriesAndModesTest extends EntriesTestSupport {

    private static List<String> names(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A RecyclerView has no child rows until it is measured and laid out, so the list gets a
        // fixed 1080 by 1920 area first; only rows that fit in that area are read, in display
        // order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    private static void addThroughFab(Activity activity, int field, String name) throws Exception {
        activity.findViewById(R.id.fab).performClick();
        // The dialog is taken as the latest one shown, so the fab click must be what opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(name);
        dialog.findViewById(R.id.saveButton).performClick();
        settle();
    }

    /** Long-presses the row at position, then edits its name or deletes it. */
    private static void longPress(Activity activity, int position, int field, String newName) throws Exception {
        // names is called here for its layout, because findViewHolderForAdapterPosition returns
        // null for a row that was never laid out and the next line would then throw.
        names(activity);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // A null newName picks the delete button; any other value goes through the edit dialog.
        if (newName == null) {
            menu.findViewById(R.id.deleteButton).performClick();
        } else {
            menu.findViewById(R.id.editButton).performClick();
            Dialog edit = ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(field)).setText(newName);
            edit.findViewById(R.id.saveButton).performClick();
        }
        settle();
    }

    private void check(Activity activity, int field, String first, String renamed) throws Exception {
        // A name of only spaces must raise the empty-name toast and add no row.
        addThroughFab(activity, field, "  ");
        assertEquals(true, ShadowToast.getTextOfLatestToast().endsWith("Name is Empty"));
        assertEquals(0, names(activity).size());
        addThroughFab(activity, field, first);
        addThroughFab(activity, field, "Other");
        // Both rows are awaited before their order is checked, and they are expected in the order
        // they were added.
        waitUntil("two rows", () -> names(activity).size() == 2);
        assertEquals(List.of(first, "Other"), names(activity));

        // Row 0 holds the first name; after the rename there are still two rows, so the edit
        // replaced a row rather than adding one.
        longPress(activity, 0, field, renamed);
        waitUntil("renamed", () -> names(activity).contains(renamed));
        assertEquals(2, names(activity).size());

        // Row 1 is "Other", so deleting it leaves only the renamed row.
        longPress(activity, 1, field, null);
        waitUntil("deleted", () -> names(activity).size() == 1);
        assertEquals(List.of(renamed), names(activity));
    }

    @Test
    public void categoriesAreAddedRenamedAndDeleted() throws Exception {
        ManageCategoryActivity activity = Robolectric.buildActivity(ManageCategoryActivity.class).setup().get();
        settle();
        check(activity, R.id.categoryNameEditText, "Food", "Groceries");
    }

    @Test
    public void modesAreAddedRenamedAndDeleted() throws Exception {
        ManageModeActivity activity = Robolectric.buildActivity(ManageModeActivity.class).setup().get();
        settle();
        check(activity, R.id.modeNameEditText, "Cash", "Card");
    }
}
