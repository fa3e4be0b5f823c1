package app.ui.dialog;

import android.app.Activity;
import android.graphics.Point;

/**
 * Size of the screen the dialogs are shown on.
 */
final class DisplayUtil {
    private DisplayUtil() {
    }

    /**
     * The display's width in x and height in y, in pixels.
     */
    static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
