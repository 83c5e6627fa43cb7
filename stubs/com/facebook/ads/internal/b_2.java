// Stand-in for the ad SDK's internals (com.facebook.ads), which no registry serves; no ad server is here.
// An ad request: a load reports no fill to its listener, and nothing is ever shown.
package com.facebook.ads.internal;

import android.content.Context;

import com.facebook.ads.c;
import com.facebook.ads.f;
import com.facebook.ads.internal.k.a;

public final class b_2 {

    private c_2 listener;

    public b_2(Context context, String placementId, g_2 request, a placement, f size, e_2 kind, boolean fullScreen) {
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad; with no ad server there is none, so the listener hears "No fill". */
    public void b() {
        if (listener != null) {
            listener.a(new d_2(new c("No fill")));
        }
    }

    /** Shows the loaded ad; no ad ever loads, so there is nothing to show. */
    public void c() {
    }

    /** Destroys the request: its listener hears nothing more. */
    public void d() {
        listener = null;
    }
}
