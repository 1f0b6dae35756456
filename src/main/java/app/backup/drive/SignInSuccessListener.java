/*
 * After a Google sign-in succeeds, builds an OAuth credential for the signed-in account limited to
 * the drive.file scope. It shows the account's name and email on the fragment and saves both to
 * shared preferences. It then installs a new DriveHolder wrapping a Drive client built with that
 * credential, and asks for the last backup date only after the holder is set.
 */
package app.backup.drive;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.bradalix.accountmanagerplus.SideDrawer.GoogleBackup.GoogleBackupRestoreFragment;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public final class SignInSuccessListener implements OnSuccessListener<Object> {
    public final GoogleBackupRestoreFragment fragment;

    public SignInSuccessListener(GoogleBackupRestoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        GoogleBackupRestoreFragment fragment = this.fragment;
        GoogleSignInAccount account = (GoogleSignInAccount) obj;
        Context context = fragment.requireContext();
        // The drive.file scope limits access to files the app itself created or opened with the
        // user.
        Set singleton = Collections.singleton("https://www.googleapis.com/auth/drive.file");
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, singleton);


        // A null email leaves the credential with a null account name. A non-null email is wrapped
        // in a com.google Account only so its name can be read back.
        Account account2 = account.getEmail() == null ? null : new Account(account.getEmail(), "com.google");
        credential.setSelectedAccountName(account2 != null ? account2.name : null);


        fragment.accountNameTextView.setText(account.getDisplayName());
        fragment.accountEmailTextView.setText(account.getEmail());


        // Name and email are applied as two separate writes on the same editor.
        SharedPreferences.Editor editor = fragment.preferences.edit();

        String displayName = account.getDisplayName();
        editor.putString("userAccountDisplayName", displayName).apply();


        String userAccountEmail = account.getEmail();

        SharedPreferences.Editor putString = editor.putString("userAccountEmail", userAccountEmail);

        putString.apply();
        // The root URL can be overridden through the drive.rootUrl system property; without it the
        // standard Drive endpoint is used.
        Drive newDriveServiceFunction = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential).setApplicationName("Account Manager +").setRootUrl(System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL)).build();

        // Each sign-in replaces driveHelper, so the fragment gets a new Drive client and a new
        // single-thread executor, and the previous holder is no longer referenced here.
        fragment.driveHelper = new DriveHolder(newDriveServiceFunction, fragment.requireContext());

        try {
            // This call comes after driveHelper is assigned. Any exception it throws is ignored,
            // so the sign-in callback still completes.
            fragment.showLastBackupDate();
        } catch (Exception unused) {
        }

    }


}
