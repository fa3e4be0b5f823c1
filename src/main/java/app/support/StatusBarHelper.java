package app.support;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarHelper {
    /**
     * Clears the light status bar flag and sets the status bar color.
     *
     * @param myColor status bar color
     */
    public static void setStatusBarColor(Activity activity, int myColor) {
        // Below API 23 the window is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
            // Only the light-status-bar flag is cleared, giving light icons. Every other UI flag
            // is kept.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            activity.getWindow().setStatusBarColor(myColor);
        }
    }
}
