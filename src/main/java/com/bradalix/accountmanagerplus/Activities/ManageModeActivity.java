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

import app.accounts.adapter.ModeAdapter;
import app.data.entry.NamedOrder;
import app.helpers.AppHelpers;
import app.viewmodel.CategoryViewModel;

import java.util.List;

public class ManageModeActivity extends i_2 {

    public ModeAdapter modeAdapter;
    public CategoryViewModel modeViewModel;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_category);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Manage Modes");
        s().A(toolbar);
        t().m(true);
        t().n(true);

        modeAdapter = new ModeAdapter();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(modeAdapter);
        modeViewModel = e_2.I(this).a(CategoryViewModel.class);
        modeViewModel.allModes.d(this, new q() {
            @Override
            public void a(Object o) {
                // Hand the new list to the adapter and refresh it
                modeAdapter.modes = (List) o;
                modeAdapter.a_4.a();
            }
        });

        FloatingActionButton fab= findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(ManageModeActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Button btnLogin = (Button)AppHelpers.setupDialogView(0, dialog.getWindow(), dialog, R.layout.dialog_add_mode, R.id.saveButton);
                Button btnCancel = (Button) dialog.findViewById(R.id.cancelButton);

                final EditText modeNameEditText = (EditText) dialog.findViewById(R.id.modeNameEditText);
                modeNameEditText.requestFocus();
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
                        String name = modeNameEditText.getText().toString().trim();
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        if (!name.equals("")) {
                            NamedOrder namedOrder = new NamedOrder(name, 0);
                            modeViewModel.insertCategory(namedOrder);
                            Toast.makeText(ManageModeActivity.this, "Mode Added", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(ManageModeActivity.this, "Mode Name is Empty", Toast.LENGTH_LONG).show();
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

        Toast.makeText(ManageModeActivity.this,"Long Press to Edit",Toast.LENGTH_LONG).show();
    }

    // Up button in the toolbar
    @Override
    public boolean x() {
        onBackPressed();
        return true;
    }
}
