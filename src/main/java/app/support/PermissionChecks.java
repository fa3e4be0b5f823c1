package app.support;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import app.collections.b_2;
import app.collections.d_2;

public final class PermissionChecks  {
    public static final PermissionChecksCompanion companion = new PermissionChecksCompanion(null);

    public static final class PermissionChecksCompanion  {
        private PermissionChecksCompanion() {
        }

        public PermissionChecksCompanion(b_2 constructorMarker) {
            this();
        }

        /**
         * 0 is PERMISSION_GRANTED. These only report the current grant and never request one.
         */
        public final boolean hasCallPermission(Activity activity) {
            d_2.f(activity, "activity");
            return ContextCompat.checkSelfPermission(activity, "android.permission.CALL_PHONE") == 0;
        }

        public final boolean hasPhoneStatePermission(Activity activity) {
            d_2.f(activity, "activity");
            return ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") == 0;
        }
    }
}
