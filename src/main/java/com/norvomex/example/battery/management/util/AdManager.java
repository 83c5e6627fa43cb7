/*
 * Thin wrapper over AndroidSdk ads. showPauseAd requests the full-screen ad tagged pause, and
 * getNativeAdView builds a native ad view from a caller's layout, forwarding clicks to an optional
 * AdClickListener.
 */
package com.norvomex.example.battery.management.util;

import android.view.View;

import com.android.client.AndroidSdk;
import com.android.client.ClientNativeAd;

public class AdManager {

    public static void showPauseAd(){
        AndroidSdk.showFullAd("pause");
    }

    public interface AdClickListener{
        void onAdClicked(ClientNativeAd adInfo);
    }

    public View getNativeAdView(final String placementId ,int layout, final AdClickListener listener) {
        View nativeView = null;
        // Returns null when the SDK has no native ad ready for this placement, so callers must
        // handle a missing view.
        if (AndroidSdk.hasNativeAd(placementId, 2)) {
            nativeView = AndroidSdk.peekNativeAdViewWithLayout(placementId, 2, layout, new ClientNativeAd.NativeAdClickListener() {
                @Override
                public void onNativeAdClicked(ClientNativeAd clientNativeAd) {
                    if(listener!=null){
                        listener.onAdClicked(clientNativeAd);
                    }
                }
            });
        }
        return nativeView;
    }
}
