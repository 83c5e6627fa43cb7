// Stand-in for the chart library (com.github.mikephil.charting), which no registry serves: a line's entries and its look.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

    private List<Entry> values;
    private int color = Color.DKGRAY;
    private Integer circleColor;
    private float circleRadius = 4f;
    private boolean drawCircles = true;
    private float lineWidth = 1f;
    private Drawable fillDrawable;
    private Integer fillColor;

    public LineDataSet(List<Entry> values, String label) {
        // The label is dropped; the library keeps it as the set's name for the legend.
        this.values = values;
    }

    /** Replaces the entries. */
    public void setValues(List<Entry> values) {
        this.values = values;
    }

    /** Line colour. */
    public void setColor(int color) {
        this.color = color;
    }

    /** Fill colour of the points. */
    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    /** Point radius, in dp. */
    public void setCircleRadius(float radius) {
        this.circleRadius = radius;
    }

    /** Whether a point has a hole in its middle; the stand-in draws solid circles. */
    public void setDrawCircleHole(boolean drawHole) {
    }

    /** Line width, in dp. */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    /** Whether each entry's value is written beside its point; the stand-in writes none. */
    public void setDrawValues(boolean drawValues) {
    }

    /** Whether the entries are drawn as points. */
    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    /** Fills the area under the line with a colour. */
    public void setFillColor(int color) {
        this.fillColor = color;
    }

    /** Fills the area under the line with a drawable. */
    public void setFillDrawable(Drawable drawable) {
        this.fillDrawable = drawable;
    }

    @Override
    public List<Entry> getValues() {
        return values;
    }

    @Override
    public void draw(Canvas canvas, Mapper mapper, RectF content, float density) {
        if (values == null || values.isEmpty()) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < values.size(); i++) {
            PointF p = mapper.map(values.get(i).getX(), values.get(i).getY());
            if (i == 0) {
                line.moveTo(p.x, p.y);
            } else {
                line.lineTo(p.x, p.y);
            }
        }
        // Here any fill colour or drawable fills the area down to the content's bottom, fully
        // opaque; the library fills only after setDrawFilled(true) and draws a fill colour at
        // partial alpha.
        if (fillDrawable != null || fillColor != null) {
            Path fill = new Path(line);
            fill.lineTo(mapper.map(values.get(values.size() - 1).getX(), 0).x, content.bottom);
            fill.lineTo(mapper.map(values.get(0).getX(), 0).x, content.bottom);
            fill.close();
            if (fillDrawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                fillDrawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                fillDrawable.draw(canvas);
                canvas.restore();
            } else {
                Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setColor(fillColor);
                canvas.drawPath(fill, fillPaint);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth * density);
        paint.setColor(color);
        canvas.drawPath(line, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor != null ? circleColor : color);
        for (Entry entry : values) {
            PointF p = mapper.map(entry.getX(), entry.getY());
            if (drawCircles) {
                canvas.drawCircle(p.x, p.y, circleRadius * density, paint);
            }
        }
    }
}
