package app.permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * The recreate step of androidx.core's package-private ActivityRecreator: ActivityCompat.recreate
 * recreates the activity itself (with its API 24–27 workaround), so the caller's own recreate is
 * skipped.
 */
final class ActivityRecreator {
    private ActivityRecreator() {
    }

    static boolean recreate(Activity activity) {
        ActivityCompat.recreate(activity);
        return true;
    }
}
