// Stand-in for firebase-auth's internal result callback (firebase-auth is not served).
package com.google.android.gms.internal.firebase_auth_api;

import com.google.android.gms.common.api.Status;

interface mm {
    void d(Status status);
}
