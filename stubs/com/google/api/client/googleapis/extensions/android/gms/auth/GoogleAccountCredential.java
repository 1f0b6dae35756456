// Stand-in for google-api-client-android's GoogleAccountCredential: plain, with no token service
// behind it. It keeps the OAuth 2.0 scope and the selected account name and adds nothing to the
// requests, which the local Drive server (stubs/drive/server) takes without authorization.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private final String scope;
    private String accountName;

    GoogleAccountCredential(Context context, String scope) {
        this.scope = scope;
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        if (scopes == null || !scopes.iterator().hasNext()) {
            throw new IllegalArgumentException("No scopes");
        }
        return new GoogleAccountCredential(context, "oauth2: " + String.join(" ", scopes));
    }

    public GoogleAccountCredential setSelectedAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) {
    }
}
