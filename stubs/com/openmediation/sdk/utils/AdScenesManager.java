/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk.utils;

import com.openmediation.sdk.ImpressionData;

import java.util.HashMap;
import java.util.Map;

/** The last impression of each placement type, as the mediation saw it. */
public class AdScenesManager {
    private static final AdScenesManager INSTANCE = new AdScenesManager();
    private final Map<String, SceneData> data = new HashMap<>();

    public static AdScenesManager instance() {
        return INSTANCE;
    }

    public synchronized void record(ImpressionData impression) {
        data.put(impression.getPlacementAdType(), new SceneData(impression));
    }

    private synchronized SceneData get(String placementAdType) {
        SceneData sceneData = data.get(placementAdType);
        return sceneData != null ? sceneData : new SceneData(null);
    }

    public SceneData getInterstitialData() {
        return get("Interstitial");
    }

    public SceneData getRewardData() {
        return get("Rewarded");
    }

    public SceneData getBannerData() {
        return get("Banner");
    }

    public SceneData getSplashData() {
        return get("Splash");
    }

    public SceneData getNativeData() {
        return get("Native");
    }

    public SceneData getIntersPageData() {
        return get("IntersPage");
    }

    public static class SceneData {
        private final ImpressionData impression;

        SceneData(ImpressionData impression) {
            this.impression = impression;
        }

        public String getAdNetworkName() {
            return impression == null ? "" : impression.getAdNetworkName();
        }

        public String getInstanceId() {
            return impression == null ? "" : impression.getAdNetworkUnitId();
        }

        public String getPlacementAdType() {
            return impression == null ? "" : impression.getPlacementAdType();
        }

        public double getRevenue() {
            return impression == null ? 0 : impression.getRevenue();
        }

        public String getEcpm() {
            return String.valueOf(getRevenue() * 1000);
        }
    }
}
