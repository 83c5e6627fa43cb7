// Stand-in for the chart library (com.github.mikephil.charting), which no registry serves: a line chart view.
// It draws each data set's entries as a line scaled between the axes' minimum and maximum, the axes with
// their formatters' labels; it has no legend, grid background, touch, zoom or highlight handling, which
// its one caller turns off.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    /** The share of the chart's width that the lines are revealed over, 0 to 1. */
    private float phase = 1f;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
    }

    /** The stand-in draws no grid background. */
    public void setDrawGridBackground(boolean draw) {
    }

    /** The stand-in has no touch handling, so there is nothing to turn on or off. */
    public void setTouchEnabled(boolean enabled) {
    }

    /** The stand-in has no zoom, so there is nothing to turn on or off. */
    public void setPinchZoom(boolean enabled) {
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Reveals the lines from left to right over the given milliseconds. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the library draws only its no-data text; this stub still draws the axes,
        // over a range of 0 to 1, since every minimum and maximum stays 0.
        float xMin = 0, xMax = 0, yMin = 0, yMax = 0;
        boolean first = true;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (Entry e : set.getValues()) {
                    xMin = first ? e.getX() : Math.min(xMin, e.getX());
                    xMax = first ? e.getX() : Math.max(xMax, e.getX());
                    yMin = first ? e.getY() : Math.min(yMin, e.getY());
                    yMax = first ? e.getY() : Math.max(yMax, e.getY());
                    first = false;
                }
            }
        }
        final float[] xRange = xAxis.range(xMin, xMax);
        final float[] leftRange = axisLeft.range(yMin, yMax);
        float[] rightRange = axisRight.range(yMin, yMax);

        float gap = 4 * density;
        float textHeight = paint.getFontSpacing();
        final RectF content = new RectF(gap, gap, getWidth() - gap, getHeight() - gap);
        if (xAxis.isEnabled()) {
            content.bottom -= textHeight + gap;
        }
        if (axisLeft.isEnabled() || axisRight.isEnabled()) {
            // room for half of the top label, which is centred on the top edge
            content.top += textHeight / 2;
        }
        if (axisLeft.isEnabled()) {
            content.left += labelWidth(axisLeft, leftRange) + gap;
        }
        if (axisRight.isEnabled()) {
            content.right -= labelWidth(axisRight, rightRange) + gap;
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        drawXAxis(canvas, xRange, content, gap);
        drawYAxis(canvas, axisLeft, leftRange, content, gap, true);
        drawYAxis(canvas, axisRight, rightRange, content, gap, false);

        if (data != null) {
            canvas.save();
            canvas.clipRect(0, 0, phase < 1 ? content.left + content.width() * phase : getWidth(), getHeight());
            for (ILineDataSet set : data.getDataSets()) {
                // Every data set is mapped through the left axis' range here; the library maps
                // each set against the axis it depends on, which can be the right one.
                set.draw(canvas, (x, y) -> new PointF(toX(x, xRange, content), toY(y, leftRange, content)), content, density);
            }
            canvas.restore();
        }
    }

    private void drawXAxis(Canvas canvas, float[] range, RectF content, float gap) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float baseline = content.bottom + gap - paint.ascent();
        paint.setTextAlign(Paint.Align.CENTER);
        for (float value : xAxis.labelValues(range[0], range[1])) {
            float x = toX(value, range, content);
            if (xAxis.isDrawGridLines()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            String label = xAxis.label(value);
            float half = paint.measureText(label) / 2;
            if (xAxis.isAvoidFirstLastClipping()) {
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(label, x, baseline, paint);
        }
        paint.setColor(xAxis.getAxisLineColor());
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, RectF content, float gap, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float x = left ? content.left : content.right;
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float value : axis.labelValues(range[0], range[1])) {
            float y = toY(value, range, content);
            if (axis.isDrawGridLines()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            paint.setColor(axis.getTextColor());
            canvas.drawText(axis.label(value), left ? x - gap : x + gap, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        paint.setColor(axis.getAxisLineColor());
        canvas.drawLine(x, content.top, x, content.bottom, paint);
    }

    private float labelWidth(YAxis axis, float[] range) {
        float width = 0;
        for (float value : axis.labelValues(range[0], range[1])) {
            width = Math.max(width, paint.measureText(axis.label(value)));
        }
        return width;
    }

    private static float toX(float x, float[] range, RectF content) {
        return content.left + (x - range[0]) / (range[1] - range[0]) * content.width();
    }

    private static float toY(float y, float[] range, RectF content) {
        return content.bottom - (y - range[0]) / (range[1] - range[0]) * content.height();
    }
}
