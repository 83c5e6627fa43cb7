/*
 * Draws a corner label in a square view: either a filled right triangle in one corner or a
 * diagonal band across it, with the text rotated 45 degrees to run along the diagonal.
 * loadAttributes sets the starting style from XML, the setters change it and request a redraw, and
 * onMeasure picks the square's side from the text width. On each pass onDraw loads both paints
 * from the fields and builds the shape in the shared Path. It then hands text placement to
 * drawTriangleLabel or drawCornerLabel, which rotate the canvas around the centre.
 */
package com.norvomex.module.charge.saver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.ivymobi.battery.free.R;

/**
 * Display advertising label.
 */
public class ADLabel extends View {
    private String text;
    private float textSize;
    private int textColor;
    private boolean textBold;
    private boolean fillTriangle;
    private boolean textAllCaps;
    private int bgColor;

    /**
     * Compared for exact equality with the four corner combinations in onDraw; any other value
     * draws nothing at all.
     */
    private int gravity;
    /**
     * Pixel side length used as a floor in measureSize, even when the text would need less.
     */
    private float minSize;
    /**
     * Space in pixels on each side of the text inside the diagonal band; the View's own padding is
     * separate and only shifts the text centre and adds to the measured width.
     */
    private float padding;

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for the background shape on every draw; each branch resets it before adding points.
     */
    private Path path = new Path();

    public ADLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        // Centre alignment makes the x passed to drawText the middle of the string, which both
        // label methods rely on.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ADLabel);
        text = a.getString(R.styleable.ADLabel_ad_text);
        textColor = a.getColor(R.styleable.ADLabel_ad_text_color, Color.parseColor("#ffffff"));
        textSize = a.getDimension(R.styleable.ADLabel_ad_text_size, spToPx(11));
        textBold = a.getBoolean(R.styleable.ADLabel_ad_text_bold, true);
        textAllCaps = a.getBoolean(R.styleable.ADLabel_ad_text_all_caps, true);
        fillTriangle = a.getBoolean(R.styleable.ADLabel_ad_fill_triangle, true);
        bgColor = a.getColor(R.styleable.ADLabel_ad_background_color, Color.parseColor("#FF4081"));
        // The default depends on fillTriangle, so it must be read after that attribute: 35dp for a
        // triangle, 50dp for a band.
        minSize = a.getDimension(R.styleable.ADLabel_ad_min_size, fillTriangle ? dpToPx(35) : dpToPx(50));
        padding = a.getDimension(R.styleable.ADLabel_ad_padding, dpToPx(3.5f));
        gravity = a.getInt(R.styleable.ADLabel_ad_gravity, Gravity.TOP | Gravity.LEFT);
        // recycle returns the TypedArray to the system pool, so no reads may follow it.
        a.recycle();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setText(String s) {
        this.text = s;
        invalidate();
    }

    /**
     * Takes sp and stores pixels, so getTextSize returns pixels rather than the argument;
     * setMinSize and setPadding do the same with dp.
     */
    public void setTextSize(float sp) {
        this.textSize = spToPx(sp);
        invalidate();
    }

    public void setTextBold(boolean isTextBold) {
        this.textBold = isTextBold;
        invalidate();
    }

    public void setFillTriangle(boolean isFillTriangle) {
        this.fillTriangle = isFillTriangle;
        invalidate();
    }

    public void setTextAllCaps(boolean isTextAllCaps) {
        this.textAllCaps = isTextAllCaps;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    /**
     * Only measurement reads minSize, and invalidate only redraws, so a new value takes effect at
     * the next layout pass.
     */
    public void setMinSize(float dp) {
        this.minSize = dpToPx(dp);
        invalidate();
    }

    /**
     * This overload takes one float in dp and sets the band padding; View's four-int setPadding is
     * separate and still drives getPaddingLeft and getPaddingRight.
     */
    public void setPadding(float dp) {
        this.padding = dpToPx(dp);
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getBgColor() {
        return bgColor;
    }

    public float getMinSize() {
        return minSize;
    }

    public float getPadding() {
        return padding;
    }

    public int getGravity() {
        return gravity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The side length is taken from the height; onMeasure requests a square, so it matches the
        // width.
        int width = getHeight();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(this.textBold);
        bgPaint.setColor(bgColor);

        // Full line height from ascent to descent, used for the band thickness in corner mode.
        final float textHeight = textPaint.descent() - textPaint.ascent();

        if (fillTriangle) {
            // Triangle mode: legs of length width run along the two edges that meet at the chosen
            // corner, and the hypotenuse lies on the diagonal through the view centre.
            if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                path.reset();
                path.moveTo(0, 0);
                path.lineTo(0, width);
                path.lineTo(width, 0);
                path.close();
                canvas.drawPath(path, bgPaint);

                drawTriangleLabel(width, -45, canvas, true);
            } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
                path.reset();
                path.moveTo(width, 0);
                path.lineTo(0, 0);
                path.lineTo(width, width);
                path.close();
                canvas.drawPath(path, bgPaint);

                drawTriangleLabel(width, 45, canvas, true);
            } else if (gravity == (Gravity.BOTTOM | Gravity.LEFT)) {
                path.reset();
                path.moveTo(0, width);
                path.lineTo(0, 0);
                path.lineTo(width, width);
                path.close();
                canvas.drawPath(path, bgPaint);

                drawTriangleLabel(width, 45, canvas, false);
            } else if (gravity == (Gravity.BOTTOM | Gravity.RIGHT)) {
                path.reset();
                path.moveTo(width, width);
                path.lineTo(0, width);
                path.lineTo(width, 0);
                path.close();
                canvas.drawPath(path, bgPaint);

                drawTriangleLabel(width, -45, canvas, false);
            }
        } else {
            // A band whose thickness at right angles to the diagonal is 2*padding+textHeight meets
            // each edge that distance times sqrt(2) from the diagonal's end. Example: padding 7 px
            // and text height 30 px give thickness 44 and edge about 62.2, so for TOP|LEFT on a
            // 100 px view the band lies between the diagonal and the points (0, 37.8) and (37.8,
            // 0).
            final double edge = (padding * 2 + textHeight) * Math.sqrt(2);
            if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                path.reset();
                path.moveTo(0, (float) (width - edge));
                path.lineTo(0, width);
                path.lineTo(width, 0);
                path.lineTo((float) (width - edge), 0);
                path.close();
                canvas.drawPath(path, bgPaint);

                drawCornerLabel(width, -45, canvas, textHeight, true);
            } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
                path.reset();
                path.moveTo(0, 0);
                path.lineTo((float) edge, 0);
                path.lineTo(width, (float) (width - edge));
                path.lineTo(width, width);
                path.close();
                canvas.drawPath(path, bgPaint);

                drawCornerLabel(width, 45, canvas, textHeight, true);
            } else if (gravity == (Gravity.BOTTOM | Gravity.LEFT)) {
                path.reset();
                path.moveTo(0, 0);
                path.lineTo(0, (float) edge);
                path.lineTo((float) (width - edge), width);
                path.lineTo(width, width);
                path.close();
                canvas.drawPath(path, bgPaint);

                drawCornerLabel(width, 45, canvas, textHeight, false);
            } else if (gravity == (Gravity.BOTTOM | Gravity.RIGHT)) {
                path.reset();
                path.moveTo(0, width);
                path.lineTo((float) edge, width);
                path.lineTo(width, (float) edge);
                path.lineTo(width, 0);
                path.close();
                canvas.drawPath(path, bgPaint);

                drawCornerLabel(width, -45, canvas, textHeight, false);
            }
        }
    }

    /**
     * The canvas is rotated about the view centre so horizontal text lies along the band. In the
     * rotated frame the diagonal passes through the centre, and the baseline is moved half a band
     * thickness toward the corner (up when increase is true, down otherwise) so the text sits in
     * the middle of the band.
     */
    private void drawCornerLabel(int bgWidth, float angle, Canvas canvas, float textHeight, boolean increase) {
        canvas.save();
        canvas.rotate(angle, bgWidth / 2.0f, bgWidth / 2.0f);
        final float paddingOffset = increase ? -(padding * 2 + textHeight) / 2 : (padding * 2 + textHeight) / 2;
        // Subtracting the mean of descent and ascent (ascent is negative) puts the text's vertical
        // centre at the point; ascent -24 and descent 6 put the baseline 9 px below it.
        final float baseline = bgWidth / 2 - (textPaint.descent() + textPaint.ascent()) / 2 + paddingOffset;
        // x is the centre of the area inside the view's left and right padding, computed in int
        // arithmetic, so an odd remainder is dropped.
        canvas.drawText(textAllCaps ? text.toUpperCase() : text, getPaddingLeft() + (bgWidth - getPaddingLeft() - getPaddingRight()) / 2, baseline, textPaint);
        canvas.restore();
    }

    private void drawTriangleLabel(int bgWidth, float angle, Canvas canvas, boolean increase) {
        canvas.save();
        canvas.rotate(angle, bgWidth / 2.0f, bgWidth / 2.0f);
        // Moves the text a quarter of the side from the centre toward the corner, into the
        // triangle; bgWidth / 4 is integer division, so a 101 px side moves it 25 px.
        final float paddingOffset = increase ? -bgWidth / 4 : bgWidth / 4;
        final float baseline = bgWidth / 2 - (textPaint.descent() + textPaint.ascent()) / 2 + paddingOffset;
        canvas.drawText(textAllCaps ? text.toUpperCase() : text, getPaddingLeft() + (bgWidth - getPaddingLeft() - getPaddingRight()) / 2, baseline, textPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is read, and its result is used for both dimensions, so the height
        // spec has no effect.
        int measureWidth = measureSize(widthMeasureSpec);
        setMeasuredDimension(measureWidth, measureWidth);
    }

    /**
     * make sure it is square
     */
    private int measureSize(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY sizes are taken as given, ignoring the text and minSize.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int paddingHorizontal = getPaddingLeft() + getPaddingRight();
            // The paint is configured here too because measurement can run before the first
            // onDraw.
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            int textWidth = (int) textPaint.measureText("" + text);
            // Text width plus horizontal view padding, times sqrt(2): a 60 px string with no
            // padding gives 84.
            int edge = (int) ((paddingHorizontal + textWidth) * Math.sqrt(2));
            if (specMode == MeasureSpec.AT_MOST) {
                edge = Math.min(edge, specSize);
            }

            // minSize is applied after the AT_MOST cap, so it wins over a smaller parent limit;
            // for example 84 capped to 50 and then raised to a 70 px minimum gives 70.
            result = (int) Math.max(minSize, edge);
        }
        return result;
    }

    /**
     * Converts dp to px
     */
    protected int dpToPx(float dp) {
        final float scale = this.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: density 3 and 3.5dp give 10.5 + 0.5 = 11.
        return (int) (scale * dp + 0.5f);
    }

    /**
     * Converts sp to px
     */
    protected int spToPx(float sp) {
        // scaledDensity includes the user's font scale, so text sizes follow the system font
        // setting while the dp values do not.
        final float scale = this.getResources().getDisplayMetrics().scaledDensity;
        return (int) (scale * sp + 0.5f);
    }
}
