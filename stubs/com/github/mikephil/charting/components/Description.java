// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served here: only the
// members the project calls, written for this project.
package com.github.mikephil.charting.components;

/** The chart's description text; this replacement draws none, it only keeps the switch. */
public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
