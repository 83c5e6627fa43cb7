// Stand-in for the chart library (com.github.mikephil.charting), which no registry serves: the legend naming each data set.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    /** Whether the legend is drawn. */
    public void d(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
