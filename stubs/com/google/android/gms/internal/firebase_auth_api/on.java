// Stand-in for firebase-auth's internal request callback (firebase-auth is not served).
package com.google.android.gms.internal.firebase_auth_api;

interface on {
    void zza(String message);

    void zzb(Object result);
}
