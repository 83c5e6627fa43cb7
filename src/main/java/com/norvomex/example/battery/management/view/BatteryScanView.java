/*
 * Animates a battery scan: each draw paints the battery image, reveals the grid image from its top
 * down to scanY, and puts the scan line's bottom edge at scanY. draw then calls advanceScan, which
 * moves scanY by 40 px and posts redrawTask to invalidate after 50 ms, so the animation keeps
 * itself running while the view is drawn. scanY sweeps down to the battery's height and back to
 * zero, and ScanCallback hears of each end reached. release cancels the pending redraw and
 * recycles the bitmaps.
 */
package com.norvomex.example.battery.management.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.ivymobi.battery.free.R;

public class BatteryScanView extends View {

    /**
     * Bound to the Looper of the thread that builds the view, which is where redrawTask then runs.
     */
    private Handler handler;

    private Bitmap batteryBitmap;
    private Bitmap gridBitmap;
    private Bitmap lineBitmap;

    private Rect srcRect;
    private Rect dstRect;

    private int scanY = 0;
    private int stepSize = 0;
    private int frameCount = 0;
    private int pauseCount = 0;

    private int screenWidth;
    private int screenHeight;

    private int lineX = 0;
    private int gridX = 0;
    private int gridY = 0;

    private ScanCallback scanCallback;

    private Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    private int cycleCount = 0;

    public BatteryScanView(Context context) {
        super(context);
        init(context);
    }

    public BatteryScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BatteryScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void release() {
        if (handler != null) handler.removeCallbacks(redrawTask);
        if (batteryBitmap != null) batteryBitmap.recycle();
        if (gridBitmap != null) gridBitmap.recycle();
        if (lineBitmap != null) lineBitmap.recycle();
    }

    private void init(Context context) {
        handler = new Handler();

        batteryBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ivy_battery_scan_battery);
        gridBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ivy_battery_scan_grid);
        lineBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ivy_battery_scan_line);

        // Frames allowed for the descent: a 400 px high battery gives 400 / 40 + 1 = 11, and at 40
        // px per frame the bottom is reached before they run out.
        stepSize = batteryBitmap.getHeight() / 40 + 1;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        // Centered on the display size, not the view's size; the battery image shares the grid's
        // origin.
        gridY = (screenHeight - gridBitmap.getHeight()) / 2;
        lineX = (screenWidth - lineBitmap.getWidth()) / 2;
        gridX = (screenWidth - gridBitmap.getWidth()) / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        canvas.drawBitmap(batteryBitmap, gridX, gridY, null);

        srcRect = new Rect(0, 0, gridBitmap.getWidth(), scanY);
        dstRect = new Rect(gridX, gridY, gridBitmap.getWidth() + gridX, scanY + gridY);
        canvas.drawBitmap(gridBitmap, srcRect, dstRect, null);

        canvas.drawBitmap(lineBitmap, lineX, scanY - lineBitmap.getHeight() + gridY, null);

        // Runs after drawing, so each frame shows the scanY set by the previous step.
        advanceScan();
    }

    private void advanceScan() {
        // Ascent, counted by pauseCount. The reset below is followed by pauseCount++ and
        // frameCount++, leaving both at 1, so after the first cycle the descent takes stepSize
        // frames and the ascent stepSize + 1, one fewer each than the first time.
        if (frameCount > stepSize) {
            scanY -= 40;
            if (scanY <= 0) {
                scanY = 0;
            }
            if (pauseCount > stepSize) {
                frameCount = 0;
                pauseCount = 0;
                // cycleCount rises at the bottom and again at the top, so odd values mark the
                // bottom and even ones the top.
                cycleCount++;
                if (scanCallback != null) {
                    scanCallback.onScanCycle(cycleCount);
                }
            }
            pauseCount++;
        } else {
            scanY += 40;
            // The clamp can hold on several frames, e.g. frames 10 and 11 for a height of 400
            // (stepSize 11), so the bottom is counted once, on the last descending frame, as the
            // top is once at the end of the ascent.
            if (scanY > batteryBitmap.getHeight()) {
                scanY = batteryBitmap.getHeight();
            }
            if (frameCount == stepSize) {
                cycleCount++;
                if (scanCallback != null) {
                    scanCallback.onScanCycle(cycleCount);
                }
            }
        }
        frameCount++;
        handler.postDelayed(redrawTask, 50);
    }

    public void setScanCallBack(ScanCallback scanCallBack) {
        this.scanCallback = scanCallBack;
    }

    public interface ScanCallback {
        void onScanCycle(int cycle);
    }
}
