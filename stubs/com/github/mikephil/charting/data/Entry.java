// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served here: only the
// members the project calls, written for this project.
package com.github.mikephil.charting.data;

/** One value of a chart. */
public class Entry {
    private final float y;

    public Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
