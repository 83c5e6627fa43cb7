// Stand-in for the chart library (com.github.mikephil.charting), which no registry serves: a vertical axis.
package com.github.mikephil.charting.components;

/**
 * The library's y axis adds space above and below the data.
 */
public class YAxis extends AxisBase {

    /** Whether limit lines go behind the data; this stand-in has no limit lines, so it changes nothing. */
    public void setDrawLimitLinesBehindData(boolean behindData) {
    }

    /** Whether a line is drawn across the chart at the value 0; the stand-in draws none. */
    public void setDrawZeroLine(boolean drawZeroLine) {
    }
}
