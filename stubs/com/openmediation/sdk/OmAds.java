/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.openmediation.sdk.interspage.IntersPageAd;
import com.openmediation.sdk.interstitial.InterstitialAd;
import com.openmediation.sdk.utils.AdsPrefersUtils;
import com.openmediation.sdk.utils.error.Error;
import com.openmediation.sdk.video.RewardedVideoAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OmAds {
    static final List<ImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();
    private static boolean init;

    public static void init(Activity activity, InitConfiguration configuration, InitCallback callback) {
        String appKey = configuration.getAppKey();
        StandIn.log("init appKey=" + appKey + " channel=" + configuration.getChannel());
        if (TextUtils.isEmpty(appKey)) {
            StandIn.post(() -> callback.onError(new Error(111, "empty appKey")));
            return;
        }
        AdsPrefersUtils.setParam(activity, "om_banner_id", appKey + "_banner");
        AdsPrefersUtils.setParam(activity, "key_splash_id", appKey + "_splash");
        AdsPrefersUtils.setParam(activity, "key_native_id", appKey + "_native");
        init = true;
        // Success is posted without any network call, unlike OpenMediation, whose init fetches its
        // configuration from its servers.
        StandIn.post(() -> {
            StandIn.log("init success");
            callback.onSuccess();
        });
        InterstitialAd.load();
        IntersPageAd.load();
        RewardedVideoAd.load();
    }

    public static boolean isInit() {
        return init;
    }

    /**
     * Only logs here; OpenMediation turns its own logging on or off.
     */
    public static void setLogEnable(boolean enable) {
        StandIn.log("setLogEnable " + enable);
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        if (!impressionListeners.contains(listener)) {
            impressionListeners.add(listener);
        }
    }
}
