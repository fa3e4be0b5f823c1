// Stand-in for firebase-auth's internal backend client (firebase-auth is not served). There is no
// Firebase Auth backend here, so a request fails through the listener's failure path.
package com.google.android.gms.internal.firebase_auth_api;

final class tl {
    static void l(tl owner, mm callback, qo response, yo request, on listener) {
        listener.zza("Firebase Auth is not available");
    }
}
