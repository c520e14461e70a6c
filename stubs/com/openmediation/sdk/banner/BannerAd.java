/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk.banner;

import android.app.Activity;

import com.openmediation.sdk.StandIn;

public class BannerAd {
    private final Activity activity;
    private final String placementId;
    private BannerAdListener listener;

    public BannerAd(Activity activity, String placementId, BannerAdListener listener) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.log("Banner loadAd " + placementId);
        StandIn.post(() -> {
            if (listener == null) return;
            listener.onAdReady(StandIn.testAdView(activity, "Banner", placementId,
                    () -> { if (listener != null) listener.onAdShowed(); },
                    () -> { if (listener != null) listener.onAdClicked(); }));
        });
    }

    public void destroy() {
        StandIn.log("Banner destroy " + placementId);
        listener = null;
    }
}
