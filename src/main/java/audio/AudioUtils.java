package audio;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

/**
 * Display measures for the waveform, which draws one amplitude value per dp.
 */
public final class AudioUtils {
    private AudioUtils() {
    }

    /**
     * Converts a width in pixels into dp, the number of waveform values that fill it.
     */
    public static float computeDensity(int widthPx) {
        return widthPx / Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Converts dp into screen pixels.
     */
    public static float toPixels(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
