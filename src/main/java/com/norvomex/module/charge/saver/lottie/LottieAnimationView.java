package com.norvomex.module.charge.saver.lottie;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The charge saver's Lottie view: lottie's own view, which also takes this package's compositions.
 */
public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setComposition(LottieComposition composition) {
        setComposition(composition.composition);
    }
}
