/*
 * Handles a long press on a category row: after a short vibration it shows a dialog with the
 * category's name and edit, delete and cancel buttons. Edit replaces that dialog with a second one
 * where the name can be changed and saved through EntryCategoryRepository.UpdateTask. Delete
 * passes the category to DeleteTask straight away. Both paths take their Context and view model
 * from the CategoryAdapter fields set in its onCreateViewHolder, which has already run for any row
 * that can be pressed.
 */
package app.accounts.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.data.entry.LabelCount;
import app.data.repository.EntryCategoryRepository;
import app.helpers.AppHelpers;

import com.bradalix.accountmanagerplus.R;

public class CategoryLongPressListener implements View.OnLongClickListener {
    public final CategoryAdapter adapter;
    /**
     * The LabelCount bound to the pressed row. Delete removes this object, and edit copies its id
     * and rank into the renamed copy.
     */
    public final LabelCount category;

    public CategoryLongPressListener(CategoryAdapter adapter, LabelCount category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public boolean onLongClick(View view) {
        Vibrator v = (Vibrator) this.adapter.parent.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 30 milliseconds as feedback that the long press was caught.
        v.vibrate(30);
        final Dialog dialog = new Dialog(this.adapter.parent.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The returned view is used as the name label. The buttons are looked up on the same
        // dialog right after, so the layout must define the editButton, deleteButton and
        // cancelButton ids.
        TextView nameView = (TextView) AppHelpers.setupDialogView(0, dialog.getWindow(), dialog, R.layout.dialog_longpress_category_manage, R.id.name);
        final Button editButton = dialog.findViewById(R.id.editButton);
        final Button deleteButton = dialog.findViewById(R.id.deleteButton);
        final Button cancelButton = dialog.findViewById(R.id.cancelButton);

        nameView.setText(this.category.name);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu closes before the edit dialog opens, so only one dialog is on screen.
                // The local dialog declared next shadows the outer one, so every dismiss inside
                // this handler refers to the edit dialog.
                dialog.dismiss();
                final Dialog dialog = new Dialog(adapter.parent.getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Button saveCatButton = (Button) AppHelpers.setupDialogView(0, dialog.getWindow(), dialog, R.layout.dialog_add_category, R.id.saveButton);
                final Button cancelCatButton = dialog.findViewById(R.id.cancelButton);
                ((TextView) dialog.findViewById(R.id.dialogHeading)).setText("Edit Category");
                final EditText categoryNameEditText = dialog.findViewById(R.id.categoryNameEditText
                );
                categoryNameEditText.requestFocus();
                final InputMethodManager imm = (InputMethodManager) adapter.parent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Raises the soft keyboard for the focused field; cancel and save each toggle it
                // again when leaving.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                categoryNameEditText.setText(category.name);
                // Moves the cursor after the preloaded name, for example to position 4 for "Food",
                // so typing appends to it.
                categoryNameEditText.setSelection(categoryNameEditText.getText().length());

                cancelCatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                });

                saveCatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String newCategoryName = categoryNameEditText.getText().toString().trim();
                        // The keyboard is toggled before the check, so an empty name also closes
                        // it while the dialog stays open for another try.
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        // The text was trimmed first, so a name made only of spaces counts as
                        // empty and nothing is saved.
                        if (!newCategoryName.equals("")) {
                            LabelCount updatedCat = new LabelCount(newCategoryName, category.rank);
                            // Copying the id makes the update target the stored category rather
                            // than a new one; rank is carried over unchanged.
                            updatedCat.id = category.id;
                            EntryCategoryRepository repository = adapter.viewModel.repository;
                            new EntryCategoryRepository.UpdateTask(repository.dao, null).execute(updatedCat);
                            Toast.makeText(adapter.parent.getContext(), "Category Name Updated", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(adapter.parent.getContext(), "Category Name is Empty", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                dialog.show();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EntryCategoryRepository repository = adapter.viewModel.repository;
                // Deletes with no confirmation step and then closes the menu.
                new EntryCategoryRepository.DeleteTask(repository.dao, null).execute(category);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Returning true consumes the long press, so the row's normal click does not also fire.
        return true;
    }
}
