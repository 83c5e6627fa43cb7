/*
 * Loads an interstitial-style ad through a controller and shows it on request, passing the
 * controller's callbacks on to the listener b. Callers run b() to load, wait for onAdLoaded (which
 * sets a_3), then call c() to show. The a_3 flag and the displaying flag keep this order: b()
 * throws while an ad is displayed, and c() reports an error unless a load has finished since the
 * last show. Dismissal and a() both release the controller, so every new show needs a new b().
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.internal.b_2;
import com.facebook.ads.internal.c_2;
import com.facebook.ads.internal.d_2;
import com.facebook.ads.internal.e_2;
import com.facebook.ads.internal.g_2;
import com.facebook.ads.internal.k.a;
import com.facebook.ads.internal.l.r;

public final class h implements a_2 {

    private final Context context;
    /**
     * Replaced on each b() and set to null by a(), by dismissal and before a reload.
     */
    private b_2 controller;
    private final String placementId;
    /**
     * True from a successful c() until the dismissal callback e().
     */
    private boolean displaying;
    public i b;
    /**
     * Set only by the load callback and cleared both at load start and after a show.
     */
    public boolean a_3;

    private static final e_2 KIND = e_2.ADS;

    public h(final Context context, final String placementId) {
        this.context = context;
        this.placementId = placementId;
    }


    public final void b() {
        // Clearing first means a c() call while this load is still pending reports an error
        // instead of showing.
        a_3 = false;
        if (displaying) {
            throw new IllegalStateException("InterstitialAd cannot be loaded while being displayed. " +
                    "Make sure your adapter calls adapterListener.onInterstitialDismissed().");
        }

        // The previous controller gets d() and is dropped before a new one is built, so at most
        // one is held.
        if (controller != null) {
            controller.d();
            controller = null;
        }

        final f size = f.b;
        final g_2 adRequest = r.a(size);
        controller = new b_2(this.context, this.placementId, adRequest, a.INTERSTITIAL, size, KIND, true);

        // Each callback reaches the listener only if b is set; events with no listener are
        // dropped.
        controller.a(new c_2() {
            @Override
            public final void a() {
                a_3 = true;
                if (b != null) {
                    b.onAdLoaded(h.this);
                }
            }

            @Override
            public final void a(final d_2 adError) {
                if (b != null) {
                    b.onError(h.this, adError.a());
                }
            }

            @Override
            public final void b() {
                if (b != null) {
                    b.onAdClicked(h.this);
                }
            }

            @Override
            public final void a(final View view) {
                // do nothing
            }

            @Override
            public final void c() {
                if (b != null) {
                    b.a();
                }
            }

            @Override
            public final void d() {
                if (b != null) {
                    b.onInterstitialDisplayed(h.this);
                }
            }

            @Override
            public final void e() {
                // Clearing displaying lets a later b() proceed, and dropping the controller means
                // a fresh load is needed before the next show.
                displaying=false;
                if (controller != null) {
                    controller.d();
                    controller = null;
                }
                if (b != null) {
                    b.onInterstitialDismissed(h.this);
                }
            }
        });

        controller.b();
    }


    public final boolean c() {
        boolean result = false;
        if (!this.a_3) {
            if (this.b != null) {
                // Showing before a completed load reports c.e to the listener, and c() returns
                // false.
                this.b.onError(this, c.e);
            }
        } else {
            this.controller.c();
            this.displaying = true;
            // Clearing the loaded flag after showing makes a second c() without a new b() report
            // an error.
            this.a_3 = false;
            result = true;
        }
        return result;
    }


    @Override
    public final void a() {
        // After the first call the controller is null, so repeated calls do nothing.
        if (this.controller != null) {
            this.controller.d();
            this.controller = null;
        }
    }
}
