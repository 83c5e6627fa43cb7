/*
 * Draws a progress ring of maxColorNumber segments, with sizes and colors taken from XML
 * attributes or setters. initPaints turns circleWidth and roundWidth into a circle of radius
 * circleWidth / 2 set in the view's top-left corner, with the stroke centred on arcRadius so its
 * outer edge meets that circle. onDraw paints the filled share in three fixed color bands, cuts it
 * into segments with thin dividers in roundBackgroundColor, and leaves the rest blank. Setters
 * refresh the paints and bounds they touch and then invalidate; setProgress uses postInvalidate,
 * so it can be called off the UI thread.
 */
package com.norvomex.example.battery.management.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ivymobi.battery.free.R;

public class CircularRingPercentageView extends View {
    private Paint textPaint;
    private Paint arcPaint;
    private RectF arcBounds;
    private int radius;
    private int arcRadius;
    private float progress = 0;
    /**
     * onDraw reads indices 0 to 2, one per color band.
     */
    private int[] colors = new int[]{0xFFFF4639, 0xFFCDD513, 0xFF3CDF5F};
    /**
     * Replaced in the constructor by 360 / maxColorNumber, which is 9 degrees for the default of
     * 40 segments.
     */
    private float segmentAngle = 9.0f;
    private int maxColorNumber = 100;
    private float lineWidth = 0.3f;
    private boolean lineMode;


    private int roundBackgroundColor;
    private int textColor;
    private int circleWidth;
    private float textSize;
    private float roundWidth;

    private SweepGradient sweepShader;

    public CircularRingPercentageView(Context context) {
        this(context, null);
    }

    public void setMaxColorNumber(int maxColorNumber) {
        this.maxColorNumber = maxColorNumber;
        // Only the dividers and the rounding of progress to whole segments depend on this; the
        // color bands stay at fixed percentages.
        segmentAngle = 360f / maxColorNumber;
        invalidate();
    }

    public void setLine(boolean line) {
        lineMode = line;
        invalidate();
    }

    public int getCircleWidth() {
        return circleWidth;
    }

    public CircularRingPercentageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRoundBackgroundColor(int color) {
        roundBackgroundColor = color;
        arcPaint.setColor(roundBackgroundColor);
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        invalidate();
    }

    public void setColors(int[] colors) {
        // SweepGradient needs at least two colors.
        if (colors.length < 2) {
            throw new IllegalArgumentException("colors length < 2");
        }
        this.colors = colors;
        updateShader();
        invalidate();
    }

    public void setLineWidth(float width) {
        lineWidth = width;
        invalidate();
    }

    private int dpToPx(int dps) {
        // The cast truncates: 170 dp at density 2.625 is 446.25, which gives 446 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getContext().getResources().getDisplayMetrics());
    }

    public CircularRingPercentageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularRing);
        // Attribute indices follow R.styleable.CircularRing. colors is a per-instance array
        // whose entries are overwritten here.
        maxColorNumber = typedArray.getInt(R.styleable.CircularRing_maxColorNumber, 40);
        circleWidth = typedArray.getDimensionPixelOffset(R.styleable.CircularRing_circleWidth, dpToPx(170));
        roundBackgroundColor = typedArray.getColor(R.styleable.CircularRing_ringBackgroundColor, 0xffdddddd);
        textColor = typedArray.getColor(R.styleable.CircularRing_ringTextColor, 0xff999999);
        // This default is 40 raw pixels, while the nearby defaults go through dpToPx.
        roundWidth = typedArray.getDimension(R.styleable.CircularRing_ringWidth, 40f);
        textSize = typedArray.getDimension(R.styleable.CircularRing_ringTextSize, dpToPx(8));
        colors[0] = typedArray.getColor(R.styleable.CircularRing_firstColor, 0xFFFF4639);
        colors[1] = typedArray.getColor(R.styleable.CircularRing_secondColor, 0xFFCDD513);
        colors[2] = typedArray.getColor(R.styleable.CircularRing_thirdColor, 0xFF3CDF5F);

        // Creates the paints and arcBounds that the color, text-size and width setters change.
        initPaints();
        typedArray.recycle();
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
        // At the cap, arcRadius is radius / 2 and the stroke reaches from the centre to the edge,
        // giving a filled disc.
        if (roundWidth > radius) {
            this.roundWidth = radius;
        }
        // For example, circleWidth 340 and width 40 give radius 170, arcRadius 150 and bounds from
        // 20 to 320.
        arcRadius = (int) (radius - this.roundWidth / 2f);
        arcBounds.left = radius - arcRadius;
        arcBounds.right = radius + arcRadius;
        arcBounds.bottom = radius + arcRadius;
        arcBounds.top = radius - arcRadius;
        arcPaint.setStrokeWidth(this.roundWidth);
        invalidate();
    }

    public void setCircleWidth(int circleWidth) {
        this.circleWidth = circleWidth;
        radius = circleWidth / 2;
        if (roundWidth > radius) {
            roundWidth = radius;
        }
        setRoundWidth(roundWidth);
        sweepShader = new SweepGradient(this.circleWidth / 2, this.circleWidth / 2, colors, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(-90, this.circleWidth / 2, this.circleWidth / 2);
        sweepShader.setLocalMatrix(matrix);
    }

    public void updateShader() {
        sweepShader = new SweepGradient(circleWidth / 2, circleWidth / 2, colors, null);
        Matrix matrix = new Matrix();
        // The -90 degree turn about the centre moves the gradient's start from 3 o'clock to 12
        // o'clock, where the ring starts.
        matrix.setRotate(-90, circleWidth / 2, circleWidth / 2);
        sweepShader.setLocalMatrix(matrix);
    }

    public void initPaints() {
        radius = circleWidth / 2;
        segmentAngle = 360f / maxColorNumber;
        arcRadius = (int) (radius - roundWidth / 2);
        updateShader();
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setColor(roundBackgroundColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(roundWidth);
        arcPaint.setAntiAlias(true);

        arcBounds = new RectF(radius - arcRadius,
                radius - arcRadius,
                radius + arcRadius,
                radius + arcRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!lineMode) {
            float arcAngle = 0;
            float startAngle = -90;

            // Whole segments in percent, e.g. 40 segments at 77 % progress fill 30 segments, 75 %.
            // Each index is one percent and redraws one growing arc from its band's start angle.
            int filledPercent = (int) ((int) (maxColorNumber / 100f * progress) * 100f / maxColorNumber);
            for (int i = 0; i < filledPercent; i++) {
                // Bands start at -90, 30 and 150 degrees, and later arcs cover earlier ones, so
                // only the longest arc in each band shows. i 33 sweeps 34 × 3.6 = 122.4 degrees to
                // 32.4, just past the second band's start at 30.
                if (i <= 33) {
                    arcPaint.setColor(Color.WHITE);
                    arcPaint.setColor(colors[0]);
                    arcAngle = sweepAngle(i + 1);
                    canvas.drawArc(arcBounds, -90, arcAngle, false, arcPaint);
                } else if (i > 33 && i <= 67) {
                    arcPaint.setColor(Color.WHITE);
                    arcPaint.setColor(colors[1]);
                    arcAngle = sweepAngle(i + 1 - 33);
                    canvas.drawArc(arcBounds, 30, arcAngle, false, arcPaint);
                } else if (i > 67 && i <= 100) {
                    arcPaint.setColor(Color.WHITE);
                    arcPaint.setColor(colors[2]);
                    // At 100 % the last index is 99, sweeping 118.8 degrees to 268.8, which is 1.2
                    // short of the ring's start at 270.
                    arcAngle = sweepAngle(i + 1 - 67);
                    canvas.drawArc(arcBounds, 150, arcAngle, false, arcPaint);
                }
            }
            // Each divider is lineWidth degrees wide and sits at the end of a whole segment; 40
            // segments at 77 % give 30 dividers, the first from -81.3 to -81 degrees.
            int count = (int) (maxColorNumber / 100f * progress);
            for (int i = 0; i < count; i++) {
                arcPaint.setColor(roundBackgroundColor);
                arcPaint.setAntiAlias(true);
                canvas.drawArc(arcBounds,
                        startAngle + segmentAngle - lineWidth,
                        lineWidth,
                        false,
                        arcPaint);
                startAngle += segmentAngle;
            }
        }
    }

    private float sweepAngle(int i) {
        return (float) (i * 3.6);
    }

    public synchronized void setProgress(float progress) {
        // progress is a percentage; 0 to 100 spans the whole ring.
        this.progress = progress;
        postInvalidate();
    }
}
