// Stand-in for firebase-auth's internal token response (firebase-auth is not served).
package com.google.android.gms.internal.firebase_auth_api;

interface qo {
    String F();
}
