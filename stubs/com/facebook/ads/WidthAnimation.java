// Stand-in for the ad SDK's internals (com.facebook.ads), which no registry serves; no ad server is here.
// The AdChoices view's animation: it widens (or narrows) the view between two widths, giving the label the width
// beyond the narrower one.
package com.facebook.ads;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class WidthAnimation extends Animation {

    private final b view;
    private final int from;
    private final int to;

    WidthAnimation(b view, int from, int to) {
        this.view = view;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int width = (int) (from + (to - from) * interpolatedTime);
        view.getLayoutParams().width = width;
        view.labelView.getLayoutParams().width = width - Math.min(from, to);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
