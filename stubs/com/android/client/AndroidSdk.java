// Stand-in for the ad, analytics and remote-config SDK (com.android.client), which no registry serves.
// No ad network is here: no native ad is ever ready, no ad view is made and a full ad shows nothing.
// The remote config is read from the system property "androidsdk.extra" and is "{}" without it.
package com.android.client;

import android.app.Activity;
import android.app.Application;
import android.view.View;

public class AndroidSdk {

    public static final String EXTRA_PROPERTY = "androidsdk.extra";

    public static class Builder {
    }

    public static void onCreate(Application application) {
    }

    public static void onCreate(Activity activity, Builder builder) {
    }

    public static void onResume(Activity activity) {
    }

    public static void track(String category, String action, String label, int value) {
    }

    public static String getExtraData() {
        return System.getProperty(EXTRA_PROPERTY, "{}");
    }

    public static void showFullAd(String tag) {
    }

    public static boolean hasNativeAd(String tag, int type) {
        return false;
    }

    public static View peekNativeAdViewWithLayout(String tag, int type, int layout, ClientNativeAd.NativeAdClickListener listener) {
        return null;
    }

    public static void rateUs() {
    }
}
