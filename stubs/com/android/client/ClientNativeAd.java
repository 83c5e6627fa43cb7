// Stand-in for the ad SDK's native ad (com.android.client); the stand-in SDK never makes one.
package com.android.client;

public class ClientNativeAd {

    public interface NativeAdClickListener {
        void onNativeAdClicked(ClientNativeAd ad);
    }
}
