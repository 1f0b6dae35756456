package app.backup.drive;

import android.util.Log;

import com.bradalix.accountmanagerplus.SideDrawer.GoogleBackup.GoogleBackupRestoreFragment;

public final class SignInFailureListener implements d.c.b.b.l.d_2 {


    public static final SignInFailureListener INSTANCE = new SignInFailureListener();

    @Override
    public final void d(Exception exc) {
        int index = GoogleBackupRestoreFragment.defaultIndex;
        Log.e("GoogleBackUp", "Unable to sign in.", exc);
    }



}
