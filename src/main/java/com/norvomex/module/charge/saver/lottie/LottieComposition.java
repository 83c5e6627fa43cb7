package com.norvomex.module.charge.saver.lottie;

import android.content.Context;

/**
 * A loaded Lottie animation, as lottie's loader hands it on.
 */
public class LottieComposition {

    final com.airbnb.lottie.LottieComposition composition;

    LottieComposition(com.airbnb.lottie.LottieComposition composition) {
        this.composition = composition;
    }

    public static class Factory {

        /**
         * Loads an animation from the assets in the background; the listener is called on the
         * main thread.
         */
        public static void fromAssetFileName(Context context, String fileName, final OnCompositionLoadedListener listener) {
            com.airbnb.lottie.LottieComposition.Factory.fromAssetFileName(context, fileName, new com.airbnb.lottie.OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(com.airbnb.lottie.LottieComposition composition) {
                    listener.onCompositionLoaded(new LottieComposition(composition));
                }
            });
        }
    }
}
