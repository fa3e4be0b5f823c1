/*
 * Reports whether the CALL_PHONE and READ_PHONE_STATE permissions are currently granted to the
 * app, through static calls on a Kotlin-style companion object.
 */
package app.support;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionChecks  {
    public static final Companion Companion = new Companion(null);

    public static final class Companion  {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * These only report the current grant and never request one.
         */
        public final boolean hasCallPermission(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // Below Android M permissions are granted at install, so this is true whenever the
            // manifest declares it; callPhone needs this grant.
            return ContextCompat.checkSelfPermission(activity, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED;
        }

        public final boolean hasPhoneStatePermission(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // Compares against PERMISSION_GRANTED, so any other result, including a denial, yields
            // false.
            return ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
        }
    }
}
