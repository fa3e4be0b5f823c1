/*
 * Failure and success callback. On failure, the message is turned into a Status by w6.i_2 and
 * handed to c.d. On success, the result is cast to qo, a yo is built from its F() value and the
 * two stored strings, and everything is passed to tl.l.
 */
package com.google.android.gms.internal.firebase_auth_api;

import com.google.android.gms.common.api.Status;

final class ll implements on {
    final tl d;
    final String a;
    final String b;
    final mm c;

    ll(tl owner, String first, String second, mm callback) {
        d = owner;
        a = first;
        b = second;
        c = callback;
    }

    @Override
    public final void zza(String message) {
        Status status = w6.i_2.a(message);
        c.d(status);
    }

    @Override
    public final void zzb(Object result) {
        // The cast throws ClassCastException if the result is not a qo.
        qo response = (qo) result;
        yo request = new yo();
        request.b(response.F());
        request.a(a);
        request.c(b);
        tl.l(d, c, response, request, this);
    }
}
