/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served.
 * There is no Firebase project here: a credential that carries a Google ID token signs in at once
 * as a user named after that token, one without a token fails.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null || credential.idToken.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The credential has no ID token"));
        }
        FirebaseUser user = new FirebaseUser(Integer.toHexString(credential.idToken.hashCode()));
        currentUser = user;
        return Tasks.forResult(() -> user);
    }
}
