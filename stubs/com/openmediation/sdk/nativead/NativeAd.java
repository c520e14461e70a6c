/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk.nativead;

import android.app.Activity;

import com.openmediation.sdk.StandIn;

public class NativeAd {
    private final Activity activity;
    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Activity activity, String placementId, NativeAdListener listener) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.log("Native loadAd " + placementId);
        StandIn.post(() -> {
            if (listener == null) return;
            listener.onAdReady(new AdInfo(StandIn.testAdView(activity, "Native", placementId,
                    () -> { if (listener != null) listener.onNativeAdShowed(); },
                    () -> { if (listener != null) listener.onAdClicked(); })));
        });
    }

    public void destroy() {
        StandIn.log("Native destroy " + placementId);
        listener = null;
    }
}
