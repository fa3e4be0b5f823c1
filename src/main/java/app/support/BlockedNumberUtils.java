/*
 * Blocks or unblocks a phone number through the platform's blocked-numbers provider, using static
 * calls through a Kotlin-style companion object. Blocking inserts a row for the number; unblocking
 * inserts too, so as to get the row's URI, and then deletes that row. Both calls return without
 * doing anything below Android N, and any exception is logged and swallowed, so callers get no
 * sign of failure.
 */
package app.support;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.BlockedNumberContract;
import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BlockedNumberUtils  {
    public static final Companion Companion = new Companion(null);

    public static final class Companion  {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this public constructor only exists so the static
         * Companion field can be built.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final void unblockNumber(Context context, String phoneNumber) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return;
            }
            try {
                ContentValues values = new ContentValues();
                values.put("original_number", phoneNumber);
                // The insert yields the row URI of the number, which is then deleted
                Uri newUri = context.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, values);
                // With a null URI there is no row to delete, so the number stays as it was.
                if (newUri != null) {
                    context.getContentResolver().delete(newUri, null, null);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.d("Main12345", "Error delete block: " + e1);
            }
        }
        public final void blockNumber(Context context, String phoneNumber) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return;
            }
            try {
                ContentValues values = new ContentValues();
                values.put("original_number", phoneNumber);
                // The returned row URI is not used; failures end in the catch below instead of
                // reaching the caller.
                context.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, values);
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.d("Main12345", "Error block: " + e1);
            }
        }
    }
}
