// Stand-in for firebase-auth's internal follow-up request (firebase-auth is not served): it holds
// the id token and the two values it is sent with.
package com.google.android.gms.internal.firebase_auth_api;

final class yo {
    String first;
    String idToken;
    String second;

    void a(String value) {
        first = value;
    }

    void b(String value) {
        idToken = value;
    }

    void c(String value) {
        second = value;
    }
}
