/*
 * Runs the long-press menu for a mode: it vibrates briefly and opens a dialog naming the mode,
 * with edit, delete and cancel buttons. Edit closes that dialog and opens a rename form preloaded
 * with the current name. Saving a non-empty trimmed name sends a NamedOrder with the same id and
 * order to EntryModeRepository.UpdateTask, while delete hands the mode to DeleteTask. The Context
 * and repository come from the ModeAdapter's parent and viewModel fields.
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

import app.data.entry.NamedOrder;
import app.data.repository.EntryModeRepository;
import app.helpers.AppHelpers;

import com.bradalix.accountmanagerplus.R;

public class ModeLongPressListener implements View.OnLongClickListener {
    public final ModeAdapter adapter;
    /**
     * The mode shown in the pressed row. Delete removes this object, and edit builds a replacement
     * from its id and order.
     */
    public final NamedOrder mode;

    public ModeLongPressListener(ModeAdapter adapter, NamedOrder mode) {
        this.adapter = adapter;
        this.mode = mode;
    }

    @Override
    public boolean onLongClick(View view) {
        Vibrator v = (Vibrator) this.adapter.parent.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(30);
        final Dialog dialog = new Dialog(this.adapter.parent.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This layout must define editButton, deleteButton and cancelButton, since they are looked
        // up on this dialog next. If an id is missing, findViewById returns null and the
        // setOnClickListener call below throws.
        TextView nameView = (TextView) AppHelpers.setupDialogView(0, dialog.getWindow(), dialog, R.layout.dialog_longpress_mode_manage, R.id.name);
        final Button editButton = dialog.findViewById(R.id.editButton);
        final Button deleteButton = dialog.findViewById(R.id.deleteButton);
        final Button cancelButton = dialog.findViewById(R.id.cancelButton);

        nameView.setText(this.mode.name);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // This shadows the outer dialog, so the cancel and save handlers below dismiss the
                // rename dialog, not the menu.
                final Dialog dialog = new Dialog(adapter.parent.getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Button saveModeButton = (Button) AppHelpers.setupDialogView(0, dialog.getWindow(), dialog, R.layout.dialog_add_mode, R.id.saveButton);
                final Button cancelModeButton = dialog.findViewById(R.id.cancelButton);
                ((TextView) dialog.findViewById(R.id.dialogHeading)).setText("Edit Mode");
                final EditText modeNameEditText = dialog.findViewById(R.id.modeNameEditText
                );
                modeNameEditText.requestFocus();
                final InputMethodManager imm = (InputMethodManager) adapter.parent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Raises the keyboard for the focused field; cancel and save each toggle it again
                // when they run.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                modeNameEditText.setText(mode.name);
                // Places the cursor after the current name, for example at position 4 for "Cash".
                modeNameEditText.setSelection(modeNameEditText.getText().length());

                cancelModeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                });

                saveModeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String newModeName = modeNameEditText.getText().toString().trim();
                        // The keyboard is toggled before validation, so an empty entry closes it
                        // yet keeps the dialog open and shows a toast.
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        if (!newModeName.equals("")) {
                            NamedOrder updatedMode = new NamedOrder(newModeName, mode.order);
                            // Reusing the id makes the repository update the stored mode in place;
                            // order passes through unchanged.
                            updatedMode.id = mode.id;
                            EntryModeRepository repository = adapter.viewModel.repository;
                            new EntryModeRepository.UpdateTask(repository.dao, null).execute(updatedMode);
                            Toast.makeText(adapter.parent.getContext(), "Mode Name Updated", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(adapter.parent.getContext(), "Mode Name is Empty", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                dialog.show();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EntryModeRepository repository = adapter.viewModel.repository;
                new EntryModeRepository.DeleteTask(repository.dao, null).execute(mode);
                // The menu closes right after the delete is handed off.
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
        // Returning true tells Android the long press was handled, so no click follows it.
        return true;
    }
}
