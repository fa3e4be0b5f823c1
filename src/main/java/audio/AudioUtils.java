package audio;

import android.content.Context;
import android.content.res.Resources;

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
}
