/*
 * Shows text in a TextSwitcher whose two child TextViews come from makeView, styled with a color
 * and sp size read from the view's XML attributes. The attributes are read before setFactory
 * because the switcher builds its children through makeView, which needs textSize, textColor and
 * context already set. Text changes play a pair of 200 ms accelerating SlideAnimations: the
 * incoming view's vertical offset shrinks from the switcher's height to zero while the outgoing
 * view's offset grows from zero to that height, with the same sign, so both views move the same
 * way.
 */
package com.norvomex.example.battery.management.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ivymobi.battery.free.R;

public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context context;

    private SlideAnimation inAnimation;
    private SlideAnimation outAnimation;

    private int textColor;
    private int textSize;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.auto_scroll_text);
        // The text size is read as a plain int, default 32, and later passed to
        // TextView.setTextSize(float), so it is taken as sp.
        textSize = typedArray.getInt(R.styleable.auto_scroll_text_scrollTextSize, 32);
        textColor = typedArray.getColor(R.styleable.auto_scroll_text_scrollTextColor, Color.WHITE);
        typedArray.recycle();
        setFactory(this);
        inAnimation = createAnimation(true, true);
        // Both animations get true as the direction flag, so dir is +1 for each; false would flip
        // the sign of the offset.
        outAnimation = createAnimation(false, true);
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }

    private SlideAnimation createAnimation(boolean in, boolean inverse) {
        SlideAnimation animation = new SlideAnimation(in, inverse);
        animation.setDuration(200L);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(context);
        // The setGravity call below replaces this value rather than adding to it, so only
        // CENTER_VERTICAL remains.
        textView.setGravity(Gravity.LEFT);
        textView.setTextSize(textSize);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(textColor);
        return textView;
    }

    class SlideAnimation extends Animation {
        private Camera camera;
        private final boolean isIn;
        private final boolean isForward;

        private float pivotX;
        private float pivotY;


        public SlideAnimation(boolean isIn, boolean isForward) {
            this.isIn = isIn;
            this.isForward = isForward;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // Travel distance and pivot come from the switcher's size when the animation starts,
            // not from the child size passed in; pivotY serves as both.
            pivotY = AutoVerticalScrollTextView.this.getHeight();
            pivotX = AutoVerticalScrollTextView.this.getWidth();
        }


        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float pivotX = this.pivotX;
            float pivotY = this.pivotY;
            Camera camera = this.camera;
            float dir = (isForward ? 1.0f : -1.0f);
            Matrix matrix = t.getMatrix();
            // save and restore keep translations from piling up in the Camera across frames.
            camera.save();
            if (isIn) {
                // The incoming offset runs from -pivotY·dir to 0; for a height of 60 at t 0.25 it
                // is 60 × -0.75 = -45.
                camera.translate(0, pivotY * (interpolatedTime - 1.0f) * dir, 0);
            } else {
                // The outgoing offset runs from 0 to pivotY·dir; it is 15 for the same height and
                // time.
                camera.translate(0, pivotY * (interpolatedTime) * dir, 0);
            }
            camera.getMatrix(matrix);
            camera.restore();
            // Applies the camera matrix about the point (width, height) rather than about the
            // origin.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
    }
}
