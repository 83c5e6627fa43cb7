// Stand-in for the ad SDK's internals (com.facebook.ads), which no registry serves; no ad server is here.
// An ad request for one size.
package com.facebook.ads.internal;

import com.facebook.ads.f;

public final class g_2 {

    public final f a;

    public g_2(f size) {
        this.a = size;
    }
}
