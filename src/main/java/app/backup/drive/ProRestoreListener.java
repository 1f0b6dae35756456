/*
 * Finishes a restore on success. It toasts the String result, closes the progress dialog and
 * refreshes the last backup date. It then copies two values held by the fragment's backup view
 * model into shared preferences, or clears a flag when that data is not a single entry.
 */
package app.backup.drive;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import app.data.entry.TextPair;

import com.bradalix.accountmanagerplus.SideDrawer.GoogleBackup.GoogleBackupRestoreFragment;
import com.google.android.gms.tasks.OnSuccessListener;

public final class ProRestoreListener implements OnSuccessListener<Object> {
    public final GoogleBackupRestoreFragment fragment;
    public final ProgressDialog progressDialog;

    public ProRestoreListener(GoogleBackupRestoreFragment fragment, ProgressDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onSuccess(Object o) {

        GoogleBackupRestoreFragment fragment = this.fragment;
        ProgressDialog progressDialog = this.progressDialog;
        // The cast requires the result to be a String; any other type throws ClassCastException
        // here, before the toast is shown.
        String str = (String) o;

        Toast.makeText(fragment.requireContext(), str, Toast.LENGTH_LONG).show();
        progressDialog.dismiss();
        try {

            fragment.showLastBackupDate();
        } catch (Exception unused) {
        }

        SharedPreferences.Editor edit = fragment.preferences.edit();

        int typeNumber = fragment.backupViewModel.getEntryCount();

        // Values are copied only when the view model reports exactly one entry. With zero or
        // several entries, isProDetailsAddedToDB is set to false instead.
        if (typeNumber == 1) {

            try {
                TextPair data = fragment.backupViewModel.getEntry();

                // Both fields pass through d.c.b.c.a.m and are parsed before either put runs. If
                // either result is not a valid number, the parse throws and the empty catch skips
                // both puts, leaving the preferences unchanged.
                String plainProDate = d.c.b.c.a.m(data.name);
                String plainAppOpenStatus = d.c.b.c.a.m(data.value);
                Long proDate = Long.valueOf(plainProDate);
                int appOpenCount = Integer.parseInt(plainAppOpenStatus);
                // Each put is applied on its own. Reusing the same editor is fine because apply
                // commits all pending changes made so far.
                edit.putLong("proExpirationDate", proDate).apply();
                edit.putInt("appOpenCounter", appOpenCount).apply();

                Log.i("proDateCipherText", data.name);
                Log.i("appOpenCipherText", data.value);
                Log.i("proDatePlainText", plainProDate);
                Log.i("appOpenPlainText", plainAppOpenStatus);


            } catch (Exception exception) {

            }
        }
        else
        {
            edit.putBoolean("isProDetailsAddedToDB",false).apply();
        }


    }
}
