// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served here: only the
// members the project calls, written for this project.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    /** Maps the elapsed share of an animation (0..1) to the share of its change. */
    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction EaseInOutQuad = input -> {
        float t = input * 2f;
        if (t < 1f) {
            return 0.5f * t * t;
        }
        t -= 1f;
        return -0.5f * (t * (t - 2f) - 1f);
    };
}
