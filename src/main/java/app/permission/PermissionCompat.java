/*
 * Static helpers layered over ContextCompat for permission requests, activity recreation and a few
 * activity calls. requestPermissionsCompat first offers the request to the static interceptor,
 * then rejects null or empty names, then either asks the platform on API 23 and later or, on older
 * releases, posts a result built from the current grant state to an activity implementing
 * PermissionResultListener. Activities receive callbacks by implementing the nested interfaces;
 * nothing is registered.
 */
package app.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

public class PermissionCompat extends ContextCompat {
    /**
     * Read by requestPermissionsCompat and getInterceptor; while null, every request goes straight
     * to validation.
     */
    @Nullable private static ResultInterceptor interceptor;

    public interface PermissionResultListener {
        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }

    /**
     * Invoked on API 23 and later with the request code, just before activity.requestPermissions.
     */
    public interface RequestCodeListener {
        void onRequestStart(int requestCode);
    }

    public interface ResultInterceptor {
        /**
         * A true return from handlePermissionResult makes requestPermissionsCompat return at once,
         * skipping validation and the platform request.
         */
        boolean handlePermissionResult(Activity activity, String[] permissions,
                int requestCode);
        boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);
    }

    public static void finishAffinity(Activity activity) {
        activity.finishAffinity();
    }

    @Nullable
    public static ResultInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * API 28+ always recreates at once. API 24–27 recreates at once unless ActivityRecreator handles
     * it. API 23 and lower posts the recreate, then checks finishing and ActivityRecreator again when
     * it runs.
     */
    public static void recreateIfNeeded(final Activity activity) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.P) {
            if (sdk > Build.VERSION_CODES.M) {
                if (ActivityRecreator.recreate(activity)) {
                    return;
                }

                activity.recreate();
                return;
            }

            // Older platforms: defer the recreate to the main looper
            Handler handler = new Handler(activity.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    // Checked when the posted task runs, because the activity may have started
                    // finishing between posting and running.
                    if (!activity.isFinishing() && !ActivityRecreator.recreate(activity)) {
                        activity.recreate();
                    }

                }
            });
        } else {
            activity.recreate();
        }

    }

    public static void requestPermissionsCompat(Activity activity, final String[] permissions,
            final int requestCode) {
        // The interceptor sees the array before validation, so it can consume requests that
        // contain empty entries.
        if (interceptor != null && interceptor.handlePermissionResult(activity, permissions, requestCode)) {
            return;
        }
        String[] toCheck = permissions;
        int count = permissions.length;

        for (int index = 0; index < count; ++index) {
            String permission = toCheck[index];
            // TextUtils.isEmpty is true for both null and "", so one bad entry anywhere rejects
            // the whole array before any callback or request.
            if (TextUtils.isEmpty(permission)) {
                throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions) +
                        " must not contain null or empty values");
            }
        }

        // On API 23 and later the result arrives through the platform's own callback; below that,
        // an activity that is not a PermissionResultListener gets no result at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity instanceof RequestCodeListener) {
                ((RequestCodeListener)activity).onRequestStart(requestCode);
            }

            activity.requestPermissions(permissions, requestCode);
        } else if (activity instanceof PermissionResultListener) {
            // Before runtime permissions: report the current grant state on the main thread
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    int[] grantResults = new int[permissions.length];
                    PackageManager packageManager = activity.getPackageManager();
                    String packageName = activity.getPackageName();
                    int permissionCount = permissions.length;

                    for (int i = 0; i < permissionCount; ++i) {
                        // Each slot gets PERMISSION_GRANTED or PERMISSION_DENIED for the matching
                        // name, so two names with only the first granted give {GRANTED, DENIED}.
                        grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                    }

                    ((PermissionResultListener)activity).onRequestPermissionsResult(requestCode, permissions,
                            grantResults);
                }
            });
        }
    }

    public static void startActivityForResultCompat(Activity activity, Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }
}
