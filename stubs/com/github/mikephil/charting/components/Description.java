// Stand-in for the chart library (com.github.mikephil.charting), which no registry serves: the chart's description.
package com.github.mikephil.charting.components;

/**
 * The library draws a default text.
 */
public class Description {

    /** Whether the description is drawn; no caller gives it a text, so there is nothing to draw either way. */
    public void setEnabled(boolean enabled) {
    }
}
