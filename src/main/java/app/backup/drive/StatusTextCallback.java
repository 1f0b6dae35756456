/*
 * Writes a finished task's result into the fragment's last backup text view; a non-String result
 * throws ClassCastException before the text is set.
 */
package app.backup.drive;

import com.bradalix.accountmanagerplus.SideDrawer.GoogleBackup.GoogleBackupRestoreFragment;
import com.google.android.gms.tasks.OnSuccessListener;

public final class StatusTextCallback implements OnSuccessListener<Object> {
    public final GoogleBackupRestoreFragment fragment;

    public StatusTextCallback(GoogleBackupRestoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object o) {
        GoogleBackupRestoreFragment fragment = this.fragment;
        String string = (String) o;
        fragment.lastBackupTextView.setText(string);
    }
}
