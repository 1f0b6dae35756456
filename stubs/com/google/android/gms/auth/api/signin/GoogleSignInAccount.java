// Stand-in for Google Sign-In's GoogleSignInAccount: plain, the one local account that signing in
// yields, with its display name and email.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    static final GoogleSignInAccount LOCAL = new GoogleSignInAccount("Local User", "local.user@localhost");

    private final String displayName;
    private final String email;

    GoogleSignInAccount(String displayName, String email) {
        this.displayName = displayName;
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
