/*
 * Reacts to a completed Drive backup. It ignores the task's result value, shows a success toast,
 * dismisses the progress dialog and asks the fragment to refresh its last-backup date.
 */
package app.backup.drive;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.bradalix.accountmanagerplus.SideDrawer.GoogleBackup.GoogleBackupRestoreFragment;
import com.google.android.gms.tasks.OnSuccessListener;

public final class BackupSuccessListener implements OnSuccessListener<Object> {
    public final GoogleBackupRestoreFragment fragment;
    public final ProgressDialog progressDialog;

    public BackupSuccessListener(GoogleBackupRestoreFragment fragment, ProgressDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onSuccess(Object o) {

        GoogleBackupRestoreFragment fragment = this.fragment;
        ProgressDialog progressDialog = this.progressDialog;

        Toast.makeText(fragment.requireContext(), "Google Drive Backup Successful", Toast.LENGTH_LONG).show();
        progressDialog.dismiss();
        // Any exception from refreshing the date is swallowed, so the toast and dismissal above
        // stay in effect and the callback still returns normally.
        try {

            fragment.showLastBackupDate();
        } catch (Exception unused) {

        }

    }


}
