// Stand-in for the chart library (com.github.mikephil.charting), which no registry serves: the horizontal axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * The library's axis also has TOP, its default, and other positions.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    private boolean avoidFirstLastClipping;

    /** The stand-in draws the labels at the bottom. */
    public void setPosition(XAxisPosition position) {
    }

    /** Whether the first and last labels are moved inside the chart instead of being cut off. */
    public void setAvoidFirstLastClipping(boolean avoid) {
        this.avoidFirstLastClipping = avoid;
    }

    public boolean isAvoidFirstLastClipping() {
        return avoidFirstLastClipping;
    }
}
