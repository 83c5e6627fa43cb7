// Stand-in for the ad SDK's internals (com.facebook.ads), which no registry serves; no ad server is here.
// A failed load, carrying its error.
package com.facebook.ads.internal;

import com.facebook.ads.c;

public final class d_2 {

    private final c error;

    public d_2(c error) {
        this.error = error;
    }

    public c a() {
        return error;
    }
}
