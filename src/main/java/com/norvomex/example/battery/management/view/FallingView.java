/*
 * Draws count copies of one bitmap that fall and turn. The items are rebuilt for each new size. An
 * endless ValueAnimator, started on attach and cancelled on detach, serves only as a per-frame
 * tick whose value is ignored. Each tick moves every item by its speed and spin times the real
 * seconds since the last tick and sends items below the bottom back above the top.
 */
package com.norvomex.example.battery.management.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets flakes (FallingItem) fall from above the top edge, turning as they go; each one that
 * leaves at the bottom starts again above the top. Falls while the view is in a window.
 */
public class FallingView extends View {
    private final List<FallingItem> items = new ArrayList<>();
    private final Bitmap flake;
    private final int count;
    private final Matrix matrix = new Matrix();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    private long lastTime;

    public FallingView(Context context, int flakeResId, int count) {
        super(context);
        this.flake = BitmapFactory.decodeResource(getResources(), flakeResId);
        this.count = count;
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = AnimationUtils.currentAnimationTimeMillis();
                // Scaling by elapsed time keeps the fall rate steady when frames arrive late: at a
                // speed of 200 px per second, a 16 ms frame moves an item 3.2 px.
                float secs = (now - lastTime) / 1000f;
                lastTime = now;
                for (FallingItem item : items) {
                    item.posY += item.speed * secs;
                    item.angle += item.spin * secs;
                    if (item.posY > getHeight()) {
                        // Minus the height places the item fully above the top edge, so it slides
                        // in rather than appearing.
                        item.posY = -item.height;
                    }
                }
                invalidate();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        items.clear();
        for (int i = 0; i < count; i++) {
            items.add(FallingItem.create(w, flake));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resetting the clock here stops the first tick after a reattach from moving items by the
        // whole time the view was detached.
        lastTime = AnimationUtils.currentAnimationTimeMillis();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (FallingItem item : items) {
            // Moves the bitmap's centre to the origin, rotates by angle degrees there, then shifts
            // it to posX, posY, so each item turns about its own centre.
            matrix.setTranslate(-item.width / 2f, -item.height / 2f);
            matrix.postRotate(item.angle);
            matrix.postTranslate(item.posX + item.width / 2f, item.posY + item.height / 2f);
            canvas.drawBitmap(item.bitmap, matrix, null);
        }
    }
}
