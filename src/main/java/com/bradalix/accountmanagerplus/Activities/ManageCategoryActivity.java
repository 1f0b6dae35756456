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

import c.b.c.i_2;
import c.j.b.e_2;
import c.r.q;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bradalix.accountmanagerplus.R;

import app.accounts.adapter.CategoryAdapter;
import app.data.entry.LabelCount;
import app.helpers.AppHelpers;
import app.viewmodel.BudgetViewModel;

import java.util.List;

public class ManageCategoryActivity extends i_2 {

    public CategoryAdapter categoryAdapter;
    public BudgetViewModel categoryViewModel;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_category);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Manage Categories");
        s().A(toolbar);
        t().m(true);
        t().n(true);

        categoryAdapter = new CategoryAdapter();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(categoryAdapter);
        categoryViewModel = e_2.I(this).a(BudgetViewModel.class);
        categoryViewModel.allCategories.d(this, new q() {
            @Override
            public void a(Object o) {
                // Hand the new list to the adapter and refresh it
                categoryAdapter.categories = (List) o;
                categoryAdapter.a_4.a();
            }
        });

        FloatingActionButton fab= findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(ManageCategoryActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Button btnLogin = (Button)AppHelpers.setupDialogView(0, dialog.getWindow(), dialog, R.layout.dialog_add_category, R.id.saveButton);
                Button btnCancel = (Button) dialog.findViewById(R.id.cancelButton);

                final EditText categoryNameEditText = (EditText) dialog.findViewById(R.id.categoryNameEditText);
                categoryNameEditText.requestFocus();
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                });
                btnLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = categoryNameEditText.getText().toString().trim();
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        if (!name.equals("")) {
                            LabelCount labelCount = new LabelCount(name, 0);
                            categoryViewModel.insertBudget(labelCount);
                            Toast.makeText(ManageCategoryActivity.this, "Category Added", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(ManageCategoryActivity.this, "Category Name is Empty", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                dialog.show();
            }
        });

        recyclerView.i(new RecyclerView.r() {
            @Override
            public void b(RecyclerView recyclerView, int dx, int dy) {
                // Show (If not shown) or Hide the FAB according to the scroll status
                if (dy < 0 && !fab.isShown())
                    fab.p();
                else if (dy > 0 && fab.isShown())
                    fab.h();
            }

            @Override
            public void a(RecyclerView recyclerView, int newState) {
            }
        });

        Toast.makeText(ManageCategoryActivity.this,"Long Press to Edit",Toast.LENGTH_LONG).show();
    }

    // Up button in the toolbar
    @Override
    public boolean x() {
        onBackPressed();
        return true;
    }
}
