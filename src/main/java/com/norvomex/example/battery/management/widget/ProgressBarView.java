/*
 * Draws a translucent track across the whole view and a green bar over it from the left. Both use
 * an end radius of half the height, so the ends are fully round.
 */
package com.norvomex.example.battery.management.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat horizontal bar filled to a progress of 0 to 100 over a lighter track.
 */
public class ProgressBarView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x33FFFFFF);
        barPaint.setColor(0xFF4CAF50);
    }

    public void setProgress(int progress) {
        // Values outside 0 to 100 are clamped, so the bar's right edge never passes the track's.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // The same rect is narrowed for the bar: at a progress of 40 on a 300 px view, the right
        // edge is at 120.
        rect.right = getWidth() * progress / 100f;
        canvas.drawRoundRect(rect, radius, radius, barPaint);
    }
}
