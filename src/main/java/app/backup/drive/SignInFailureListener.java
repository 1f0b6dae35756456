/*
 * A shared, stateless listener that only logs a failed Google sign-in under the GoogleBackUp tag;
 * no message is shown to the user.
 */
package app.backup.drive;

import android.util.Log;

import com.bradalix.accountmanagerplus.SideDrawer.GoogleBackup.GoogleBackupRestoreFragment;
import com.google.android.gms.tasks.OnFailureListener;

public final class SignInFailureListener implements OnFailureListener {


    public static final SignInFailureListener INSTANCE = new SignInFailureListener();

    @Override
    public final void onFailure(Exception exc) {
        int index = GoogleBackupRestoreFragment.defaultIndex;
        Log.e("GoogleBackUp", "Unable to sign in.", exc);
    }



}
