// Stand-in for the ad SDK's internals (com.facebook.ads), which no registry serves; no ad server is here.
// The callbacks of an ad request.
package com.facebook.ads.internal;

import android.view.View;

public interface c_2 {

    /** The ad loaded. */
    void a();

    /** The load failed. */
    void a(d_2 error);

    /** The ad was clicked. */
    void b();

    /** The ad's view is ready. */
    void a(View view);

    /** The ad was seen (an impression). */
    void c();

    /** The ad is shown. */
    void d();

    /** The ad was dismissed. */
    void e();
}
