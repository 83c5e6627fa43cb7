/*
 * Fills a centred pattern bitmap with a tiling wave bitmap, keeping only the wave pixels that land
 * on the pattern, so the wave shows inside the pattern's shape. updateProgress drives it once
 * restart has moved it out of IDLE: progress raises the wave's level and each phase value slides
 * it sideways. While the view is not visible, updateProgress recycles the bitmaps instead of
 * animating, and the next onDraw decodes the default resources again.
 */
package com.norvomex.module.charge.saver.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ivymobi.battery.free.R;

public class ChargeWaveProgressView extends View {
  /**
   * IDLE ignores updates; restart sets RESTART, and the next update switches to RUNNING.
   */
  enum STATE {
    IDLE,
    RESTART,
    RUNNING,
  }

  private int patternWidth;
  private int patternHeight;
  private int scaledWidth;
  private int scaledHeight;

  private Bitmap scaledPatternBitmap;
  private Bitmap patternBitmap;

  private Bitmap waveBitmap;
  private int waveWidth;
  private int waveHeight;

  private BitmapShader waveShader;

  private Paint wavePaint;
  private int layoutWidth;
  private int layoutHeight;

  private STATE state = STATE.IDLE;
  /**
   * Fraction of the pattern height the wave already covers at progress 0; progress then fills the
   * remaining part.
   */
  private float startProgress = 0.5f;
  private float progress = 0.0f;
  private float lastPhase = 0.0f;
  /**
   * Accumulated sideways shift in units of the pattern width; it is never wrapped, since the
   * shader repeats horizontally.
   */
  private float waveOffset = 0.0f;

  private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

  // controls how much the pattern should be scaled down (smaller => scaled down)
  // default: 0.95
  private float patternScaleFactor = 0.95f;

  public ChargeWaveProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setWaveResBitmap(Bitmap bitmap) {
    waveBitmap = bitmap;
    // Without a bitmap the first draw loads the default wave and its size.
    if (bitmap != null) {
      waveWidth = bitmap.getWidth();
      waveHeight = bitmap.getHeight();
    }
  }

  /**
   * The view takes over this bitmap: recycleBitmaps calls recycle on it.
   */
  public void setPatternResBitmap(Bitmap bitmap) {
    patternBitmap = bitmap;
  }

  /**
   * wavePaint is created only here, so this must run before the first onDraw.
   */
  public void initialize() {
    loadBitmaps();
    wavePaint = new Paint();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
    layoutHeight = MeasureSpec.getSize(heightMeasureSpec);

    // Without a pattern the aspect ratio is taken as 1.
    float aspectRatio = 1;
    if (patternBitmap != null && !patternBitmap.isRecycled()) {
      patternWidth = patternBitmap.getWidth();
      patternHeight = patternBitmap.getHeight();
      aspectRatio = patternWidth / (float) patternHeight;
    }

    // scale the pattern according to current layout size
    if (layoutWidth < layoutHeight) {
      scaledWidth = (int) (layoutWidth * patternScaleFactor);
      scaledHeight = (int) (scaledWidth / aspectRatio);
    } else {
      scaledHeight = (int) (layoutHeight * patternScaleFactor);
      scaledWidth = (int) (aspectRatio * scaledHeight);
    }

    // The measured size follows the specs only; the scaled sizes above affect drawing alone.
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
        getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
  }

  protected void onBeforeWaveDraw(Canvas canvas) {
  }

  protected void onAfterWaveDraw(Canvas canvas) {
  }

  @Override protected void onDraw(Canvas canvas) {
    // Decodes the default resources when a bitmap was never set or has been recycled.
    loadBitmaps();

    // Built once, and again after recycleBitmaps drops it. Later size or pattern changes do not
    // rebuild it.
    if (scaledPatternBitmap == null) {
      // use bilinear scaling
      scaledPatternBitmap = Bitmap.createScaledBitmap(
          patternBitmap, scaledWidth, scaledHeight, true
      );
    }

    if (waveShader == null) {
      waveShader = new BitmapShader(waveBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
    }

    // Subclass hook, drawn beneath the layer.
    onBeforeWaveDraw(canvas);

    // draw by using 'SRC_ATOP' PorterDuff mode
    // 1. draw scaled pattern on canvas
    // 2. draw wave bitmap using PorterDuff mode (only wave cross pattern is kept)
    int checkPoint = canvas.saveLayer(
        0, 0,
        layoutWidth, layoutHeight,
        null, Canvas.ALL_SAVE_FLAG
    );

    // Centred with whole-pixel offsets; inside the offscreen layer this pattern is the only
    // content, so SRC_ATOP clips the wave to it and not to anything drawn earlier.
    canvas.drawBitmap(scaledPatternBitmap, offsetX(scaledWidth), offsetY(scaledHeight), wavePaint);

    wavePaint.setXfermode(xfermode);
    wavePaint.setShader(waveShader);

    // Shifting the origin left by waveOffsetX and widening the rect by the same amount keeps the
    // rect's right edge on the pattern's right edge for any offset.
    float waveOffsetX = waveOffset * scaledWidth;
    // The wave's row at waveHeight, below which CLAMP repeats its last row, lands startProgress of
    // the way up the pattern at progress 0 and at the pattern top at progress 1. Example:
    // scaledHeight 200 and startProgress 0.5 put it 100 px above the pattern bottom at progress 0.
    canvas.translate(
        offsetX(scaledWidth) - waveOffsetX,
        offsetY(scaledHeight) + scaledHeight - waveHeight - (scaledHeight * startProgress) - scaledHeight * (1 - startProgress) * progress
    );
    canvas.drawRect(
        0, 0,
        scaledWidth + waveOffsetX, scaledHeight + waveHeight,
        wavePaint
    );

    // Cleared so the pattern bitmap is drawn with normal blending on the next frame.
    wavePaint.setXfermode(null);
    // Restoring composites the layer onto the canvas and also undoes the translate.
    canvas.restoreToCount(checkPoint);

    onAfterWaveDraw(canvas);
  }

  private void loadBitmaps() {
    if (waveBitmap == null || waveBitmap.isRecycled()) {
      waveBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ivy_battery_charge_saver_wave);
      waveWidth = waveBitmap.getWidth();
      waveHeight = waveBitmap.getHeight();
    }
    if (patternBitmap == null || patternBitmap.isRecycled()) {
      patternBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ivy_battery_charge_saver_wave_filling);
      patternWidth = patternBitmap.getWidth();
      patternHeight = patternBitmap.getHeight();
    }
  }

  /**
   * Truncated to whole pixels, so a 201 px layout and a 190 px element give 5.5, returned as 5.
   */
  private float offsetX(int elementWidth) {
    return (int) (layoutWidth / 2.0f - elementWidth / 2.0f);
  }

  private float offsetY(int elementHeight) {
    return (int) (layoutHeight / 2.0f - elementHeight / 2.0f);
  }

  /**
   * GONE makes the next updateProgress recycle the bitmaps; restart sets VISIBLE again.
   */
  @Override protected void onDetachedFromWindow() {
    setVisibility(View.GONE);
    super.onDetachedFromWindow();
  }

  /**
   * Afterwards loadBitmaps decodes the default resources, so bitmaps passed to the setters are not
   * brought back.
   */
  private void recycleBitmaps() {
    // The scaled pattern can be the pattern itself, and the shader holds the wave, so both are
    // built again from the reloaded bitmaps.
    scaledPatternBitmap = null;
    waveShader = null;
    if (waveBitmap != null) {
      waveBitmap.recycle();
      waveBitmap = null;
    }
    if (patternBitmap != null) {
      patternBitmap.recycle();
      patternBitmap = null;
    }
  }

  public void setStartProgress(float startProgress) {
    this.startProgress = startProgress;
  }

  public void setPatternScaleFactor(float patternScaleFactor) {
    this.patternScaleFactor = patternScaleFactor;
  }

  public int getLayoutWidth() {
    return layoutWidth;
  }

  public int getLayoutHeight() {
    return layoutHeight;
  }

  public void restart() {
    state = STATE.RESTART;
    setVisibility(View.VISIBLE);
  }

  public void setProgress(float phase) {
    updateProgress(phase, -1);
  }

  /**
   * A newProgress of 0 or less keeps the current progress, which is how setProgress updates only
   * the phase.
   */
  public void updateProgress(float phase, float newProgress) {
    if (getVisibility() != View.VISIBLE) {
      recycleBitmaps();
      return;
    }
    if (state == STATE.IDLE) {
      return;
    }

    if (newProgress > 0) {
      progress = newProgress;
    }

    if (state == STATE.RESTART) {
      // The first phase after a restart only seeds lastPhase, so the offset does not jump.
      lastPhase = phase;
      state = STATE.RUNNING;
    }

    // The phase step wraps forward: from 0.9 to 0.1 it adds (0.1 + 1 - 0.9) % 1 = 0.2, and an
    // unchanged phase adds 0.
    waveOffset += (phase + 1 - lastPhase) % 1;
    lastPhase = phase;

    invalidate();
  }
}
