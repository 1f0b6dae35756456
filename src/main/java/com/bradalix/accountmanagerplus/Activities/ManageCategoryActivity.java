/*
 * Shows the category list from a BudgetViewModel in a vertical RecyclerView and lets the user add
 * a category through a dialog opened by the floating action button. The view model's budgets
 * LiveData drives the list: each emission replaces the adapter's whole list and redraws it, so
 * saving only inserts through the view model and never edits the adapter directly. Scrolling down
 * hides the button and scrolling up brings it back, and the toolbar's up arrow behaves like the
 * back button.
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

import app.accounts.adapter.CategoryAdapter;
import app.data.entry.LabelCount;
import app.helpers.AppHelpers;
import app.viewmodel.BudgetViewModel;

import java.util.List;

public class ManageCategoryActivity extends AppCompatActivity {

    public CategoryAdapter categoryAdapter;
    public BudgetViewModel categoryViewModel;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_category);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Manage Categories");
        // The toolbar must be installed as the support action bar before the two calls below,
        // because getSupportActionBar() returns null until then.
        getDelegate().setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The adapter starts with no list assigned here; rows appear only once the observer below
        // hands it the first emission.
        categoryAdapter = new CategoryAdapter();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(categoryAdapter);
        // ViewModelProviders keeps one view model per activity scope, so the same instance and its
        // data survive a configuration change such as rotation.
        categoryViewModel = ViewModelProviders.of(this).get(BudgetViewModel.class);
        // Observing with this activity as lifecycle owner delivers changes only while it is
        // started and drops the observer when it is destroyed; the raw Observer is why the value
        // arrives as Object and is cast to List.
        categoryViewModel.budgets.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // Hand the new list to the adapter and refresh it
                categoryAdapter.categories = (List) o;
                categoryAdapter.notifyDataSetChanged();
            }
        });

        FloatingActionButton fab= findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog and fresh listeners are built on every tap, so nothing from an
                // earlier dialog is reused.
                final Dialog dialog = new Dialog(ManageCategoryActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Button saveButton = (Button)AppHelpers.setupDialogView(0, dialog.getWindow(), dialog, R.layout.dialog_add_category, R.id.saveButton);
                // Dialog.findViewById finds nothing until the dialog has content, so these lookups
                // have to come after the helper call that is given the layout.
                Button btnCancel = (Button) dialog.findViewById(R.id.cancelButton);

                final EditText categoryNameEditText = (EditText) dialog.findViewById(R.id.categoryNameEditText);
                categoryNameEditText.requestFocus();
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is forced open so the user can type at once; because this is a
                // toggle, both the cancel and the save path toggle it again to close it.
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
                        // Trimming turns a name of only spaces into an empty string, so "   " is
                        // rejected exactly like a blank field.
                        String name = categoryNameEditText.getText().toString().trim();
                        // The keyboard is toggled before the name is checked, so an empty name
                        // leaves the dialog open with the keyboard already hidden.
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        if (!name.equals("")) {
                            LabelCount labelCount = new LabelCount(name, 0);
                            // Nothing is added to the adapter here; the new row shows up when the
                            // budgets LiveData emits the updated list.
                            categoryViewModel.insertBudget(labelCount);
                            Toast.makeText(ManageCategoryActivity.this, "Category Added", Toast.LENGTH_SHORT).show();
                            // Dismissing only in the success branch keeps the dialog open after
                            // the empty-name message so the user can retry.
                            dialog.dismiss();
                        } else {
                            Toast.makeText(ManageCategoryActivity.this, "Category Name is Empty", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                dialog.show();
            }
        });

        // A negative dy means the content moved toward the top, which shows the button; a positive
        // dy hides it. The isShown checks avoid restarting the animation on every scroll step.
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

        // This hint appears on every creation of the activity, including after a rotation.
        Toast.makeText(ManageCategoryActivity.this,"Long Press to Edit",Toast.LENGTH_LONG).show();
    }

    // Up button in the toolbar
    @Override
    public boolean onSupportNavigateUp() {
        // Returning true reports the up action as handled after the back navigation has run.
        onBackPressed();
        return true;
    }
}
