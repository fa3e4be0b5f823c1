package app.support;

import android.app.Activity;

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
         * 0 is PERMISSION_GRANTED. These only report the current grant and never request one.
         */
        public final boolean hasCallPermission(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            return ContextCompat.checkSelfPermission(activity, "android.permission.CALL_PHONE") == 0;
        }

        public final boolean hasPhoneStatePermission(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            return ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") == 0;
        }
    }
}
