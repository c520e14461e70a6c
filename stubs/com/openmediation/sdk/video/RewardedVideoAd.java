/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk.video;

import com.openmediation.sdk.StandIn;
import com.openmediation.sdk.utils.error.Error;
import com.openmediation.sdk.utils.model.Scene;

public class RewardedVideoAd {
    private static RewardedVideoListener listener;
    private static boolean ready;

    public static void setAdListener(RewardedVideoListener adListener) {
        listener = adListener;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setExtId(String sceneName, String extId) {
        StandIn.log("Rewarded setExtId " + sceneName + "=" + extId);
    }

    public static void load() {
        StandIn.post(() -> {
            ready = true;
            StandIn.log("Rewarded ready");
            if (listener != null) listener.onRewardedVideoAvailabilityChanged(true);
        });
    }

    public static void showAd() {
        showAd("Default");
    }

    public static void showAd(String sceneName) {
        Scene scene = new Scene(sceneName);
        StandIn.log("Rewarded showAd " + sceneName + " ready=" + ready);
        if (!ready) {
            // This stub shows no ad and fires showed, started, ended, rewarded and closed in one
            // posted task, unlike the OpenMediation SDK, which plays a video and reports these as
            // it is watched.
            StandIn.post(() -> listener.onRewardedVideoAdShowFailed(scene, new Error(501, "Rewarded not ready")));
            return;
        }
        ready = false;
        StandIn.post(() -> {
            StandIn.impression("Rewarded", "rewarded");
            listener.onRewardedVideoAdShowed(scene);
            listener.onRewardedVideoAdStarted(scene);
            listener.onRewardedVideoAdEnded(scene);
            listener.onRewardedVideoAdRewarded(scene);
            listener.onRewardedVideoAdClosed(scene);
            load();
        });
    }
}
