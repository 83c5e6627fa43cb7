/*
 * Draws a battery outline bitmap centred horizontally, with a rounded fill inside whose width
 * tracks a 0-100 level and whose colour switches above 30, plus an optional set of bubbles at the
 * fill's right edge. onDraw draws nothing until setLevel stores 0 or more. The bubble animation
 * reschedules itself: each onDraw that draws bubbles posts bubbleRunnable about 50 ms ahead, and
 * the runnable calls invalidate, which runs onDraw again. The loop ends once a draw skips the
 * bubbles. Custom level colours and the bubble colour survive instance-state saving; level,
 * bitmaps and the bubble switch do not.
 */
package com.norvomex.module.charge.saver.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.ivymobi.battery.free.R;

public class BatteryChargeView extends View {
    /**
     * -1 means no level yet; onDraw draws nothing until setLevel stores 0 or more.
     */
    private int level = -1;
    private int viewWidth;
    private int viewHeight;

    private Bitmap batteryBitmap;
    private boolean bubblesEnabled = false;
    private Bitmap levelBackBitmap = null;

    private Paint levelPaint = null;
    /**
     * Created on the constructing thread, so it posts to that thread's Looper.
     */
    private Handler handler = new Handler();
    private Runnable bubbleRunnable;

    private RectF fillRect;
    private int fillLeft;
    private int fillRight;
    private int canvasHeight;
    private long lastFrameTime;
    private Bubble[] bubbles;

    private static final int DEFAULT_BUBBLE_COLOR = Color.parseColor("#ffffff");
    private int bubbleColor = DEFAULT_BUBBLE_COLOR;
    /**
     * -1 marks a colour as unset and selects the resource colour; as an ARGB int -1 is opaque
     * white, so white itself cannot be chosen here.
     */
    private int lowLevelColor = -1;
    private int normalLevelColor= -1;

    public BatteryChargeView(Context context) {
        super(context);
        initBubbleRunnable();
    }

    public BatteryChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBubbleRunnable();
    }

    public BatteryChargeView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        initBubbleRunnable();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The default outline is decoded here if none was set, because the measured height is the
        // outline bitmap's height; the width is the spec size in every mode.
        if (batteryBitmap == null) setBatteryContain(null);
        setMeasuredDimension(viewWidth, batteryBitmap.getHeight() );
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * bubblesEnabled stays set, so any later onDraw at a level above 15 posts a frame and the loop
     * starts again.
     */
    public void stopBubbles(){
        if (handler != null && bubbleRunnable != null) {
            handler.removeCallbacks(bubbleRunnable);
        }
    }

    private void initBubbleRunnable() {
        bubbleRunnable = new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (level >= 0) {
            if (batteryBitmap == null) {
                setBatteryContain(null);
            }

            int topPadding = 0;
            int bottomPadding = 0;
            // Left offset that centres the outline horizontally; the outline is always drawn at
            // the top, as chargeTopPadding stays 0.
            int chargeLeftPadding = (viewWidth - batteryBitmap.getWidth()) / 2;
            int chargeTopPadding = 0;

            //  draw battery charge data
            if (levelPaint == null) {
                levelPaint = new Paint();
            }
            // reset clears settings left from the last draw on the reused paint; the yellow is
            // then replaced by one of the branches below.
            levelPaint.reset();
            levelPaint.setColor(Color.YELLOW);
            levelPaint.setAntiAlias(true);
            levelPaint.setStyle(Paint.Style.FILL);

            // Levels up to 30 use the low colour, 31 and above the normal one.
            if (level <= 30) {
                if (lowLevelColor != -1) {
                    levelPaint.setColor(lowLevelColor);
                } else {
                    levelPaint.setColor(getResources().getColor(R.color.ivy_battery_charging_level_red));
                }
            } else {
                if (normalLevelColor != -1) {
                    levelPaint.setColor(normalLevelColor);
                } else {
                    levelPaint.setColor(getResources().getColor(R.color.ivy_battery_charging_level_green));
                }
            }

            if(fillRect == null){
                fillRect = new RectF();
            }

            // Insets of the fill from the outline bitmap's edges, in pixels; the right inset is
            // the largest.
            float paddingLeft = dpToPx(17.8f);
            float paddingRight = dpToPx(22.5f);
            float paddingTop = dpToPx(19.8f);
            float paddingBottom = dpToPx(19.8f);
            float radius = dpToPx(6f);

            if (levelBackBitmap != null) {
                canvas.drawBitmap(levelBackBitmap, chargeLeftPadding,
                        chargeTopPadding, null);
            }

            fillRect.left = chargeLeftPadding + paddingLeft;
            fillRect.top = topPadding + paddingTop;
            // The fill's width is the inner width scaled by level/100. Example at density 2
            // (insets 36, 45 and 40 px), an outline 300 px wide in a 400 px view (offset 50) and
            // level 50: left = 86, right = 36 + (300 - 45 - 36) * 0.5 + 50 = 195.5. Level 0 gives
            // right = left, and level 100 gives 305, which is 45 px inside the outline's right
            // edge.
            fillRect.right = paddingLeft + ((batteryBitmap.getWidth() - paddingRight - paddingLeft) * level / 100f + chargeLeftPadding);
            fillRect.bottom = bottomPadding + batteryBitmap.getHeight() - paddingBottom;

            // Drawn before the outline so the outline bitmap covers its edges.
            canvas.drawRoundRect(fillRect, radius, radius, levelPaint);

            // bubbles run on the edge of battery charge data
            if (bubblesEnabled){
                // At 15 or below the pending frame is removed and none is posted, so the bubbles
                // are not drawn and the loop ends.
                if (level > 15) {
                    drawBubbles(canvas);
                } else {
                    if (handler != null && bubbleRunnable != null) {
                        handler.removeCallbacks(bubbleRunnable);
                    }
                }
            }

            // draw the battery contain on the top of charge data filled
            if (batteryBitmap != null) {
                canvas.drawBitmap(batteryBitmap, chargeLeftPadding,
                        chargeTopPadding, null);
            }
        }
    }

    /**
     * Passing null loads the default outline resource; this neither invalidates nor requests
     * layout, so the bitmap is used from the next measure or draw.
     */
    public void setBatteryContain(Bitmap resource) {
        if (resource != null) {
            batteryBitmap = resource;
        } else {
            batteryBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ivy_battery_charge_saver_parent);
        }
    }

    public void setBatteryLevelBack(Bitmap resource) {
        levelBackBitmap = resource;
    }

    /**
     * Stores the level without requesting a redraw.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Pending frames are cleared before invalidate so only one posting chain runs; turning bubbles
     * off only clears the flag, and the chain ends at the next draw, which no longer posts.
     */
    public void setBubbles(boolean isEnabled) {
        bubblesEnabled = isEnabled;
        if (bubblesEnabled) {
            if (handler != null && bubbleRunnable != null) {
                handler.removeCallbacks(bubbleRunnable);
            }
            invalidate();
        }
    }

    private void drawBubbles(Canvas canvas) {
        if (batteryBitmap == null) {
            return;
        }

        // Same 17.8 dp as the fill's left inset.
        int width = dpToPx(17.8f);
        lastFrameTime = SystemClock.uptimeMillis();

        // fillRight sits half an inset left of the fill's right edge: in the example, 195.5 - 18
        // gives 177.
        if(fillRect != null && level > 0 && fillRect.right >= 0) {
            fillRight = (int) (fillRect.right - width / 2);
        } else {
            fillRight =
                    (int) ((viewWidth - batteryBitmap.getWidth()) / 2 + (batteryBitmap.getWidth() - width - width) * level / 100f - width / 2);
        }

        // Bubbles should run on the edge of battery charge data
        canvasHeight = canvas.getHeight();
        // The outline's left offset plus one inset, 50 + 36 = 86 in the example; this matches the
        // fill's left edge.
        fillLeft = (viewWidth - batteryBitmap.getWidth()) / 2 + width;

        // The five bubbles are made once and kept; later frames only move them, and a bubble that
        // goes out of bounds restarts at the current fillLeft at mid-height.
        if (bubbles == null || bubbles.length != 5) {
            createBubbles(fillLeft, canvasHeight, fillRight);
        }
        for (Bubble b : bubbles) {
            // Each frame counts as 20 ms for growth, whatever the real interval.
            b.update(20, 0f);
            b.draw(canvas);
            if (b.isOutOfBounds(fillLeft, canvasHeight, fillRight)) {
                b.resetAtEdge(true, fillLeft, canvasHeight, fillRight);
            }
        }
        // Drawing time is subtracted so frames start about 50 ms apart; a draw over 50 ms gives a
        // negative delay, which Handler treats as zero.
        final long timeTaken = SystemClock.uptimeMillis() - lastFrameTime;
        if (handler != null && bubbleRunnable != null) {
            handler.postDelayed(bubbleRunnable,
                    50 - timeTaken);
        }
    }

    /**
     * Every bubble starts at the fill's left edge at half the canvas height, with its own random
     * size, alpha and sway.
     */
    private void createBubbles(int left, int height, int right) {
        bubbles = new Bubble[5];
        for (int j = 0; j < 5; j++) {
            bubbles[j] = new Bubble(left, height, right, bubbleColor, true);
        }
    }

    private static final String STATE_INSTANCE = "state_instance";
    private static final String STATE_BUBBLE_COLOR = "state_bubble_color";
    private static final String STATE_BATTERY_LEVEL_LOW = "state_battery_level_low";
    private static final String STATE_BATTERY_LEVEL_NORMAL= "state_battery_level_normal";

    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent state is nested under its own key so onRestoreInstanceState can hand it back
        // to super.
        Bundle state = new Bundle();
        state.putParcelable(STATE_INSTANCE, super.onSaveInstanceState());
        state.putInt(STATE_BUBBLE_COLOR, bubbleColor);
        state.putInt(STATE_BATTERY_LEVEL_LOW, lowLevelColor);
        state.putInt(STATE_BATTERY_LEVEL_NORMAL, normalLevelColor);

        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable savedState) {
        // The defaults match the field initialisers, so a missing key leaves that setting at its
        // default or unset.
        if (savedState instanceof Bundle) {
            Bundle s = (Bundle) savedState;
            bubbleColor = s.getInt(STATE_BUBBLE_COLOR, DEFAULT_BUBBLE_COLOR);
            lowLevelColor = s.getInt(STATE_BATTERY_LEVEL_LOW, -1);
            normalLevelColor = s.getInt(STATE_BATTERY_LEVEL_NORMAL, -1);
            super.onRestoreInstanceState(s.getParcelable(STATE_INSTANCE));

            return;
        }

        super.onRestoreInstanceState(savedState);
    }

    /**
     * Converts dp to px
     */
    protected int dpToPx(float dp) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (scale * dp + 0.5f);
    }

    /**
     * No invalidate here; the colours apply from the next draw.
     */
    public void setLevelColors(int lowColor, int normalColor) {
        this.lowLevelColor = lowColor;
        this.normalLevelColor = normalColor;
    }
}
