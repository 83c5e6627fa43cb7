/*
 * A single animated dot: the constructor and reset methods give it a start point, a random maximum
 * radius, alpha and sway. update moves it by one frame, isOutOfBounds reports when it has left its
 * area, and draw paints it as a filled circle. BatteryChargeView keeps five of them, calls update,
 * draw and isOutOfBounds each frame, and resets any that leave.
 */
package com.norvomex.module.charge.saver.view;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the bubbles on the charging widget.
 *
 */
public class Bubble {
    private float x;
    private float y;
    private float radius;
    private float maxRadius;
    private Paint paint = new Paint();
    public boolean finished = false;

    private double drift;
    private int age;
    private double swayAmplitude;
    private double swayFrequency;

    /**
     * Returns a value in [min, max): a random integer up to 1,000,000 taken modulo the span, so
     * randomInt(100, 250) gives 100 to 249.
     */
    public static int randomInt(int min, int max) {
        int randomResult = 0;
        randomResult = (int)Math.ceil(Math.random() * 1000000);
        randomResult = randomResult % (max - min) + min;
        return randomResult;
    }

    public Bubble(int left, int height, int right, int color, boolean edge) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        if (edge) {
            resetAtEdge(true, left, height, right);
        } else {
            resetPosition(true, left, height, right);
        }
    }

    public void resetPosition(boolean randomize, int left, int height, int right) {
        if (randomize) {
            y = randomInt(right, height);
        }else {
            y = randomInt(0, 21) - 10 + height;
        }
        x = randomInt(0, left);
        radius = 1;
        maxRadius = randomInt(3, 10);
        paint.setAlpha(randomInt(100, 250));
        finished = false;
        age = 0;

        swayAmplitude = Math.random() * 3f;
        swayFrequency = Math.random() * 2f;
        drift = Math.random() - 0.5f;
    }

    public void resetAtEdge(boolean randomize, int left, int height, int right) {
        if (randomize) {
            // With randomize the bubble starts exactly at left; otherwise it starts within 10 px
            // either side.
            x = left;
        }else {
            x = randomInt(0, 21) - 10 + left;
        }
        y = height / 2;
        radius = 1;
        // randomInt(8, 10) yields 8 or 9.
        maxRadius = randomInt(8, 10);
        paint.setAlpha(randomInt(100, 250));
        finished = false;
        age = 0;
        swayAmplitude = Math.random() * 3f;
        swayFrequency = Math.random() * 5f;
        drift = Math.random() - 0.5f;
    }

    /**
     * push is ln(radius), so a bubble of radius 1 does not move sideways on its first update,
     * while a 9 px bubble moves about 2.2 px right per call.
     */
    public void update(int elapsed, float horizontalPush) {
        double push = 1.0 * Math.log(radius);
        x = (float) (x + push);
        // Vertical motion is the drift plus a sine sway whose argument grows with age; at age 0
        // the sine term is zero.
        y = (float) (y - (drift + swayAmplitude
                * Math.sin(push * (age++) * swayFrequency)));
        if (radius < maxRadius) {
            // The step is maxRadius / (elapsed/30 * radius); with elapsed 20, radius 1 and
            // maxRadius 9 the step is 13.5, so the clamp sets 9 on the first update.
            radius += maxRadius / (elapsed / 30.0f * radius);
            if (radius > maxRadius) {
                radius = maxRadius;
            }
        }
    }

    /**
     * Out once the right edge reaches -20 or less, the circle comes within 65 px of the top or
     * bottom of the given height, or its left edge passes the smaller of fillRight and fillLeft +
     * fillRight - 120.
     */
    public boolean isOutOfBounds(int fillLeft, int fillHeight, int fillRight) {
        // true once the bubble leaves the area around the charge fill
        return (x + radius <= -20)
                || (x - radius >= fillLeft + fillRight - 120)
                || (y + radius <= 65) || (y - radius >= fillHeight - 65)
                || (x - radius >= fillRight);
    }

    public void draw(Canvas canvas) {
        canvas.drawCircle(x, y, radius, paint);
    }
}
