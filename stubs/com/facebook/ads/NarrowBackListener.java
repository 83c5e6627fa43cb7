// Stand-in for the ad SDK's internals (com.facebook.ads), which no registry serves; no ad server is here.
// The AdChoices view's widening listener: 3 s after the label shows, the view narrows back, and its next tap widens
// it again.
package com.facebook.ads;

import android.view.animation.Animation;

class NarrowBackListener implements Animation.AnimationListener {

    private final b view;
    private final int expandedWidth;
    private final int nativeWidth;

    NarrowBackListener(b view, int expandedWidth, int nativeWidth) {
        this.view = view;
        this.expandedWidth = expandedWidth;
        this.nativeWidth = nativeWidth;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.postDelayed(() -> {
            view.expanded = false;
            Animation narrow = new WidthAnimation(view, expandedWidth, nativeWidth);
            narrow.setDuration(300);
            narrow.setFillAfter(true);
            view.startAnimation(narrow);
        }, 3000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
