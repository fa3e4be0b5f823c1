/*
 * Stand-in for GoogleSignInClient of play-services-auth (see GoogleSignIn): the sign-in intent
 * carries the scopes and whether an ID token is asked for.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putExtra(GoogleSignIn.EXTRA_SCOPES, GoogleSignIn.names(options.getScopeArray()))
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN_REQUESTED, options.isIdTokenRequested());
    }
}
