/*
 * Stand-in for GoogleSignIn of play-services-auth: there are no Google Play services here. The
 * signed-in account (e-mail, ID token, granted scopes) is kept in the app's own preferences. The
 * sign-in intent carries the requested options; its result adds the chosen account's name
 * (AccountManager.KEY_ACCOUNT_NAME), and no name means the user cancelled. A consent request
 * grants the scopes to the signed-in account, then waits for its result like the real screen.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_SCOPES = "scopes";
    static final String EXTRA_ID_TOKEN_REQUESTED = "idTokenRequested";
    private static Context appContext;

    private GoogleSignIn() {
    }

    private static SharedPreferences prefs(Context context) {
        appContext = context.getApplicationContext();
        return appContext.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String email = prefs.getString("email", null);
        if (email == null) {
            return null;
        }
        Set<Scope> scopes = new HashSet<>();
        for (String scope : prefs.getStringSet("scopes", Collections.emptySet())) {
            scopes.add(new Scope(scope));
        }
        // The expiry is always one hour after this call, so the stored account never reads as
        // expired.
        return GoogleSignInAccount.zaa(email, prefs.getString("idToken", null), email, null, null, null, null,
                System.currentTimeMillis() / 1000 + 3600, email, scopes);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
        SharedPreferences prefs = prefs(activity);
        if (account != null && account.getEmail() != null && account.getEmail().equals(prefs.getString("email", null))) {
            Set<String> granted = new HashSet<>(prefs.getStringSet("scopes", Collections.emptySet()));
            for (Scope scope : scopes) {
                granted.add(scope.getScopeUri());
            }
            prefs.edit().putStringSet("scopes", granted).apply();
        }
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN).putExtra(EXTRA_SCOPES, names(scopes)), requestCode);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        prefs(activity);
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        // Unlike the real method, this one also reports a cancellation when no earlier call here,
        // such as getClient, has stored the application context.
        if (email == null || appContext == null) {
            return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        }
        String[] scopes = data.getStringArrayExtra(EXTRA_SCOPES);
        // The ID token is a fixed prefix plus the e-mail, not a signed token, and is kept only if
        // the intent asked for one.
        prefs(appContext).edit()
                .putString("email", email)
                .putString("idToken", data.getBooleanExtra(EXTRA_ID_TOKEN_REQUESTED, false) ? "id-token." + email : null)
                .putStringSet("scopes", new HashSet<>(Arrays.asList(scopes == null ? new String[0] : scopes)))
                .apply();
        return Tasks.forResult(getLastSignedInAccount(appContext));
    }

    static String[] names(Scope... scopes) {
        String[] names = new String[scopes.length];
        for (int i = 0; i < scopes.length; i++) {
            names[i] = scopes[i].getScopeUri();
        }
        return names;
    }
}
