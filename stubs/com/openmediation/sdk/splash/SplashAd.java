/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.openmediation.sdk.StandIn;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SplashAd {
    private static final Map<String, SplashAdListener> listeners = new HashMap<>();
    private static final Set<String> loaded = new HashSet<>();

    public static void setSplashAdListener(String placementId, SplashAdListener listener) {
        listeners.put(placementId, listener);
    }

    /**
     * The timeout is only logged, since loads here never wait on a network.
     */
    public static void setLoadTimeout(String placementId, long timeout) {
        StandIn.log("Splash loadTimeout " + placementId + "=" + timeout);
    }

    /**
     * Every load succeeds here with a blank test ad, while OpenMediation requests a real ad that
     * can fail.
     */
    public static void loadAd(String placementId) {
        StandIn.log("Splash loadAd " + placementId);
        StandIn.post(() -> {
            loaded.add(placementId);
            listeners.get(placementId).onSplashAdLoad(placementId);
        });
    }

    public static boolean isReady(String placementId) {
        return loaded.contains(placementId);
    }

    public static void showAd(Activity activity, String placementId, ViewGroup container) {
        SplashAdListener listener = listeners.get(placementId);
        StandIn.log("Splash showAd " + placementId + " ready=" + isReady(placementId));
        if (!loaded.remove(placementId)) {
            StandIn.post(() -> listener.onSplashAdShowFailed(placementId, "Splash not ready"));
            return;
        }
        container.addView(StandIn.testAdView(activity, "Splash", placementId,
                () -> {
                    listener.onSplashAdShowed(placementId);
                    StandIn.post(() -> listener.onSplashAdDismissed(placementId));
                },
                () -> listener.onSplashAdClicked(placementId)));
    }
}
