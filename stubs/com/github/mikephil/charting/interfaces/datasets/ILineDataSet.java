// Stand-in for the chart library (com.github.mikephil.charting), which no registry serves: a data set a line chart draws.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {

    /** Maps an entry's x and y to a point on the chart. */
    interface Mapper {
        PointF map(float x, float y);
    }

    List<Entry> getValues();

    /** Draws the entries as a line inside the chart's content area, with the fill under it. */
    void draw(Canvas canvas, Mapper mapper, RectF content, float density);
}
