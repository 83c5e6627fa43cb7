// Stand-in for the ad SDK's internals (com.facebook.ads), which no registry serves; no ad server is here.
// Where an ad is placed.
package com.facebook.ads.internal.k;

public enum a {
    INTERSTITIAL
}
