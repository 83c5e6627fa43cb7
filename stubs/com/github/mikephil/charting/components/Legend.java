// Stand-in for the chart library (com.github.mikephil.charting), which no registry serves: the legend, which its caller turns off.
package com.github.mikephil.charting.components;

public class Legend {

    /** Whether the legend is drawn; the stand-in draws none. */
    public void setEnabled(boolean enabled) {
    }
}
