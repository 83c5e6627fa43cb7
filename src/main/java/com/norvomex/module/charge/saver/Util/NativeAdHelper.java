/*
 * Wraps the ad SDK. It shows a full-screen ad for the "pause" placement, and it builds a native ad
 * view for a placement from the module's ad layout, passing clicks on to an optional callback.
 */
package com.norvomex.module.charge.saver.Util;

import android.view.View;

import com.android.client.AndroidSdk;
import com.android.client.ClientNativeAd;
import com.ivymobi.battery.free.R;

public class NativeAdHelper {
    public interface NativeAdCallback {
        void onAdClicked(ClientNativeAd clientNativeAd);
    }

    public static void showPauseAd() {
        AndroidSdk.showFullAd("pause");
    }
    public View loadNativeAd(String placement, NativeAdCallback callback) {
        View view = null;
        // Returns null when the SDK reports no native ad ready for the placement, so the caller
        // must cope with a missing view. The same second argument is passed to both SDK calls.
        if (AndroidSdk.hasNativeAd(placement, 2)) {
            //展示原生广告
            view = AndroidSdk.peekNativeAdViewWithLayout(placement, 2, R.layout.ivy_battery_native_ad, new ClientNativeAd.NativeAdClickListener() {
                @Override
                public void onNativeAdClicked(ClientNativeAd clientNativeAd) {
                    if (callback != null) {
                        callback.onAdClicked(clientNativeAd);
                    }
                }
            });
        }
        return view;
    }
}
