/*
 * Shows the list of modes from a ModeViewModel and lets the user add one through a dialog opened
 * by the floating action button. It reuses the category screen's layout, so the toolbar, list and
 * button ids are the same and only the title and the data differ. Each emission of the view
 * model's categories LiveData replaces the adapter's modes and redraws every row. A save therefore
 * only inserts through the view model. Scrolling hides or shows the button, and up navigation acts
 * as back.
 */
package com.bradalix.accountmanagerplus.Activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bradalix.accountmanagerplus.R;

import app.accounts.adapter.ModeAdapter;
import app.data.entry.NamedOrder;
import app.helpers.AppHelpers;
import app.viewmodel.ModeViewModel;

import java.util.List;

public class ManageModeActivity extends AppCompatActivity {

    public ModeAdapter modeAdapter;
    public ModeViewModel modeViewModel;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout is why the same toolbar, recycler_view and fab ids are looked up
        // below.
        setContentView(R.layout.activity_manage_category);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Manage Modes");
        // This must run before the getSupportActionBar() calls, which otherwise return null.
        getDelegate().setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The adapter has no modes until the first LiveData emission reaches the observer.
        modeAdapter = new ModeAdapter();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(modeAdapter);
        // The view model is scoped to this activity, so it and its LiveData outlive a recreation
        // of the activity caused by rotation.
        modeViewModel = ViewModelProviders.of(this).get(ModeViewModel.class);
        // The LiveData here is named categories, but it feeds the modes list. The raw Observer
        // type means the cast to List inside is unchecked.
        modeViewModel.categories.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // Hand the new list to the adapter and refresh it
                modeAdapter.modes = (List) o;
                modeAdapter.notifyDataSetChanged();
            }
        });

        FloatingActionButton fab= findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new dialog with its own listeners, capturing this dialog and
                // its edit text.
                final Dialog dialog = new Dialog(ManageModeActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Button saveButton = (Button)AppHelpers.setupDialogView(0, dialog.getWindow(), dialog, R.layout.dialog_add_mode, R.id.saveButton);
                // These lookups rely on the dialog already having its content, which the helper
                // call above is given.
                Button btnCancel = (Button) dialog.findViewById(R.id.cancelButton);

                final EditText modeNameEditText = (EditText) dialog.findViewById(R.id.modeNameEditText);
                modeNameEditText.requestFocus();
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is forced open for the focused field, and every exit path toggles
                // it again to hide it.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                });
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After trimming, input made only of whitespace becomes empty and is
                        // refused by the check below.
                        String name = modeNameEditText.getText().toString().trim();
                        // Hiding happens before validation, so on an empty name the dialog stays
                        // up without the keyboard.
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        if (!name.equals("")) {
                            NamedOrder namedOrder = new NamedOrder(name, 0);
                            // The new mode reaches the list only through the next emission of the
                            // categories LiveData.
                            modeViewModel.insertCategory(namedOrder);
                            Toast.makeText(ManageModeActivity.this, "Mode Added", Toast.LENGTH_SHORT).show();
                            // The dialog closes only after a successful insert. An empty name
                            // keeps it open.
                            dialog.dismiss();
                        } else {
                            Toast.makeText(ManageModeActivity.this, "Mode Name is Empty", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                dialog.show();
            }
        });

        // Scrolling toward the top (negative dy) shows the button and scrolling down (positive dy)
        // hides it, each only when the state actually changes.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Show (If not shown) or Hide the FAB according to the scroll status
                if (dy < 0 && !fab.isShown())
                    fab.show();
                else if (dy > 0 && fab.isShown())
                    fab.hide();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        // This hint is shown each time the activity is created.
        Toast.makeText(ManageModeActivity.this,"Long Press to Edit",Toast.LENGTH_LONG).show();
    }

    // Up button in the toolbar
    @Override
    public boolean onSupportNavigateUp() {
        // Up is routed through back navigation and then reported as handled.
        onBackPressed();
        return true;
    }
}
