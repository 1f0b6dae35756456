/*
 * Handles a failed Drive backup. It logs the exception with its message appended, shows a long
 * toast telling the user the backup failed and to check the connection, then dismisses the
 * progress dialog supplied at construction.
 */
package app.backup.drive;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bradalix.accountmanagerplus.SideDrawer.GoogleBackup.GoogleBackupRestoreFragment;
import com.google.android.gms.tasks.OnFailureListener;

public final class BackupFailureListener implements OnFailureListener {
    public final GoogleBackupRestoreFragment fragment;
    public final ProgressDialog progressDialog;

    public BackupFailureListener(GoogleBackupRestoreFragment fragment, ProgressDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onFailure(Exception exc) {
        Fragment fragment = this.fragment;
        ProgressDialog progressDialog = this.progressDialog;

        Log.e("GoogleBackup", "Couldn't create file." + exc, exc);

        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // the failure arrives, so the fragment must still be attached here for the dialog to be
        // dismissed.
        Toast.makeText(fragment.requireContext(), "Backup Failed\n(Check Internet Connection)", Toast.LENGTH_LONG).show();
        progressDialog.dismiss();


    }


}
