/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served:
 * the user signed in with a Google ID token.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
