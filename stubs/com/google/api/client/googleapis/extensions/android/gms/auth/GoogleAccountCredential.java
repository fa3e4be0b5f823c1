/*
 * Stand-in for GoogleAccountCredential of google-api-client-android: the OAuth token behind it
 * comes from Google Play services, which are not here. The token is a plain one named after the
 * selected account, sent as the bearer token of every request.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;
import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private Account selectedAccount;

    private GoogleAccountCredential() {
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    public GoogleAccountCredential setSelectedAccount(Account account) {
        selectedAccount = account;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) {
        request.setInterceptor(r -> {
            if (selectedAccount == null) {
                throw new IOException("No account selected");
            }
            r.getHeaders().setAuthorization("Bearer token." + selectedAccount.name);
        });
    }
}
