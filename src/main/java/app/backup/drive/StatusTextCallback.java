package app.backup.drive;

import com.bradalix.accountmanagerplus.SideDrawer.GoogleBackup.GoogleBackupRestoreFragment;

public final class StatusTextCallback implements d.c.b.b.l.e_2 {
    public final GoogleBackupRestoreFragment fragment;

    public StatusTextCallback(GoogleBackupRestoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Object o) {
        GoogleBackupRestoreFragment fragment = this.fragment;
        String string = (String) o;
        fragment.lastBackupDateTextView.setText(string);
    }
}
