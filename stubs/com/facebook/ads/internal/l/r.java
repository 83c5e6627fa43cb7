// Stand-in for the ad SDK's internals (com.facebook.ads), which no registry serves; no ad server is here.
// Ad helpers: the request for a size, and opening an ad's link.
package com.facebook.ads.internal.l;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.ads.f;
import com.facebook.ads.internal.g_2;

public final class r {

    public static g_2 a(f size) {
        return new g_2(size);
    }

    /** Opens the link; the ad's click token would go to the ad server, which is not here. */
    public static void a(Context context, Uri link, String clickToken) {
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
