// Stand-in for the ad SDK's internals (com.facebook.ads), which no registry serves; no ad server is here.
// The interstitial's listener.
package com.facebook.ads;

public interface i {

    void onAdLoaded(a_2 ad);

    void onError(a_2 ad, c error);

    void onAdClicked(a_2 ad);

    /** The ad was seen (an impression). */
    void a();

    void onInterstitialDisplayed(a_2 ad);

    void onInterstitialDismissed(a_2 ad);
}
