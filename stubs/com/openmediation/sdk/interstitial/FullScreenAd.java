/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk.interstitial;

import com.openmediation.sdk.StandIn;
import com.openmediation.sdk.utils.error.Error;
import com.openmediation.sdk.utils.model.Scene;

/** One full-screen placement (interstitial or inters page): ready after a load, shown once, then loaded again. */
public class FullScreenAd {
    private final String placementAdType;
    private InterstitialAdListener listener;
    private boolean ready;

    public FullScreenAd(String placementAdType) {
        this.placementAdType = placementAdType;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        StandIn.post(() -> {
            ready = true;
            StandIn.log(placementAdType + " ready");
            if (listener != null) listener.onInterstitialAdAvailabilityChanged(true);
        });
    }

    public void showAd(String sceneName) {
        Scene scene = new Scene(sceneName);
        StandIn.log(placementAdType + " showAd " + sceneName + " ready=" + ready);
        if (!ready) {
            StandIn.post(() -> listener.onInterstitialAdShowFailed(scene, new Error(501, placementAdType + " not ready")));
            return;
        }
        ready = false;
        StandIn.post(() -> {
            StandIn.impression(placementAdType, placementAdType.toLowerCase());
            listener.onInterstitialAdShowed(scene);
            // Closed right after showed here; real ads close when the user dismisses them.
            listener.onInterstitialAdClosed(scene);
            load();
        });
    }
}
