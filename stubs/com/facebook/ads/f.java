// Stand-in for the ad SDK's internals (com.facebook.ads), which no registry serves; no ad server is here.
// An ad's size.
package com.facebook.ads;

public final class f {

    /** The interstitial's size: the whole screen. */
    public static final f b = new f();

    private f() {
    }
}
