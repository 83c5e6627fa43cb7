/*
 * Builds a randomly sized, placed and moving item from a source bitmap for a falling animation,
 * and shares the scaled bitmaps through a static cache.
 */
package com.norvomex.example.battery.management.view;

import android.graphics.Bitmap;

import java.util.HashMap;

public class FallingItem {
    static HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    int width;
    int height;

    float angle;
    float speed;
    float spin;
    float posX;
    float posY;

    Bitmap bitmap;

    static FallingItem create(float viewWidth, Bitmap b) {
        FallingItem item = new FallingItem();

        // Width is 40 to 89 px after truncation; height keeps the source bitmap's aspect ratio.
        item.width = (int) (40 + (float) Math.random() * 50);
        item.height = (int) ((float) b.getHeight() / b.getWidth() * item.width);
        item.posX = (float) Math.random() * (viewWidth - item.width);
        item.posY = -(item.height + (float) Math.random() * item.height) - 72;
        item.speed = 50 + (float) Math.random() * 250;
        item.angle = -90 + (float) Math.random() * 180;
        item.spin = -45 + (float) Math.random() * 90;
        // The cache key is the width alone, so a later call with another source bitmap reuses the
        // first one's scaled copy of that width.
        item.bitmap = bitmapCache.get(item.width);
        if (item.bitmap == null) {
            item.bitmap = Bitmap.createScaledBitmap(b, item.width, item.height, true);
            bitmapCache.put(item.width, item.bitmap);
        }
        return item;
    }
}
