// Stand-in for the chart library (com.github.mikephil.charting), which no registry serves: what an axis draws and over which range.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase {

    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private boolean drawGridLines = true;
    private int axisLineColor = Color.GRAY;
    private int labelCount = 6;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private Float minimum;
    private Float maximum;
    private IAxisValueFormatter formatter;

    /** Whether the axis is drawn. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Label colour. */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /** Whether a grid line is drawn across the chart at each label. */
    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    /** Colour of the axis line. */
    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    /** The smallest step between two labels; setting it turns it on. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        this.granularityEnabled = true;
    }

    /** Whether the granularity holds. */
    public void setGranularityEnabled(boolean enabled) {
        this.granularityEnabled = enabled;
    }

    /** Number of steps between the first and the last label. */
    public void setLabelCount(int count) {
        // In the library this is the number of labels, kept between 2 and 25; here it is the
        // number of steps, which gives one label more, and it is not kept in those bounds.
        this.labelCount = count;
    }

    /** Axis minimum. */
    public void setAxisMinimum(float min) {
        this.minimum = min;
    }

    /** Axis maximum. */
    public void setAxisMaximum(float max) {
        this.maximum = max;
    }

    /** Removes the limit lines; this stand-in can add none, so there are none to remove. */
    public void removeAllLimitLines() {
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    /** The axis' minimum and maximum where set, else the data's. */
    public float[] range(float dataMin, float dataMax) {
        float min = minimum != null ? minimum : dataMin;
        float max = maximum != null ? maximum : dataMax;
        return new float[]{min, max > min ? max : min + 1};
    }

    /** The values that get a label, from min to max. */
    public List<Float> labelValues(float min, float max) {
        // Labels sit at an even split of the range; the library rounds the step to a round number
        // instead.
        float step = (max - min) / Math.max(1, labelCount);
        if (granularityEnabled && step < granularity) {
            step = granularity;
        }
        List<Float> values = new ArrayList<>();
        for (int i = 0; min + i * step <= max + step / 1000; i++) {
            values.add(min + i * step);
        }
        return values;
    }

    public String label(float value) {
        if (formatter != null) {
            return formatter.getFormattedValue(value, this);
        }
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
