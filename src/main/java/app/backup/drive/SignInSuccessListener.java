package app.backup.drive;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.services.drive.Drive;
import com.bradalix.accountmanagerplus.SideDrawer.GoogleBackup.GoogleBackupRestoreFragment;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public final class SignInSuccessListener implements d.c.b.b.l.e_2 {
    public final GoogleBackupRestoreFragment fragment;

    public SignInSuccessListener(GoogleBackupRestoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Object obj) {
        GoogleBackupRestoreFragment fragment = this.fragment;
        GoogleSignInAccount account = (GoogleSignInAccount) obj;
        Context context = fragment.l();
        Set singleton = Collections.singleton("https://www.googleapis.com/auth/drive.file");
        d.c.b.c.a.d(singleton != null && singleton.iterator().hasNext());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("oauth2: ");
        d.c.d.a.c_2 joiner = new d.c.d.a.c_2(String.valueOf(' '));
        Iterator it = singleton.iterator();
        StringBuilder scopeList = new StringBuilder();
        // join the scopes, separated by spaces
        try {
            if (it.hasNext()) {
                Object next = it.next();
                next.getClass();
                joined:
                {
                    if (!(next instanceof CharSequence)) {
                        do {
                            ((Appendable) scopeList).append(next.toString());
                            if (!it.hasNext()) {
                                break joined;
                            }
                            ((Appendable) scopeList).append(joiner.a);
                            next = it.next();
                            next.getClass();
                        } while (!(next instanceof CharSequence));
                    }
                    appending:
                    while (true) {
                        CharSequence charSequence = (CharSequence) next;
                        while (true) {
                            ((Appendable) scopeList).append(charSequence);
                            if (!it.hasNext()) {
                                break appending;
                            }
                            ((Appendable) scopeList).append(joiner.a);
                            next = it.next();
                            next.getClass();
                            if (next instanceof CharSequence) {
                                break;
                            }
                            charSequence = next.toString();
                        }
                    }
                }
            }

        } catch (IOException e) {

            throw new AssertionError(e);
        }
        stringBuilder.append(scopeList.toString());
        String sb = stringBuilder.toString();

        d.c.c.a.b.c.a.a.a.a credential = new d.c.c.a.b.c.a.a.a.a(context, sb);


        Account account2 = account.e == null ? null : new Account(account.e, "com.google");
        credential.c = account2 != null ? account2.name : null;


        fragment.accountNameTextView.setText(account.f);
        fragment.accountEmailTextView.setText(account.e);


        SharedPreferences.Editor editor = fragment.preferences.edit();

        String displayName = account.f;
        editor.putString("userAccountDisplayName", displayName).apply();


        String userAccountEmail = account.e;

        SharedPreferences.Editor putString = editor.putString("userAccountEmail", userAccountEmail);

        putString.apply();
        Drive newDriveServiceFunction = new Drive.Builder(new d.c.c.a.c.c0.e_2(), new d.c.c.a.d.j.a(), credential).setApplicationName("Account Manager +").build();

        fragment.driveHelper = new DriveHolder(newDriveServiceFunction, fragment.l());

        try {
            fragment.showLastBackupDate();
        } catch (Exception unused) {
        }

    }


}
