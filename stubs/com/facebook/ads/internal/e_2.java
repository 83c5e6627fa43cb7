// Stand-in for the ad SDK's internals (com.facebook.ads), which no registry serves; no ad server is here.
// What a request asks for.
package com.facebook.ads.internal;

public enum e_2 {
    ADS
}
