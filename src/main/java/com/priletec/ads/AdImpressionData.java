/*
 * Holds the latest impression details for each of six ad kinds: interstitial, reward, banner,
 * splash, native and inters-page, with one AdData each. The six AdData objects are created once
 * and are final, so every getter returns the same object each time. Callers update that object in
 * place through its setters, and a new impression overwrites the previous one's fields. Every
 * field starts as an empty string, so a kind that has had no impression reports "" rather than
 * null.
 */
package com.priletec.ads;

/**
 * OM 广告展示信息, 每种广告保存最近一次展示的数据
 */
public class AdImpressionData {
    private final AdData interstitialData = new AdData();
    private final AdData rewardData = new AdData();
    private final AdData bannerData = new AdData();
    private final AdData splashData = new AdData();
    private final AdData nativeData = new AdData();
    private final AdData intersPageData = new AdData();

    public AdData getInterstitialData() {
        return interstitialData;
    }

    public AdData getRewardData() {
        return rewardData;
    }

    public AdData getBannerData() {
        return bannerData;
    }

    public AdData getSplashData() {
        return splashData;
    }

    public AdData getNativeData() {
        return nativeData;
    }

    public AdData getIntersPageData() {
        return intersPageData;
    }

    /**
     * All values are kept as strings, including revenue, eCPM and lifetime value, so any numeric
     * parsing is left to the reader. The setters store whatever they are given, null included.
     */
    public static class AdData {
        private String adNetworkName = "";
        private String instanceId = "";
        private String placementAdType = "";
        private String placementId = "";
        private String revenue = "";
        /**
         * eCPM is stored apart from revenue; AppUtils.getDecimalFormat derives such a value as
         * revenue × 1000, e.g. "0.0025" gives "2.5".
         */
        private String ecpm = "";
        private String lifeTimeValue = "";
        private String instanceName = "";
        private String sceneName = "";

        public String getAdNetworkName() {
            return adNetworkName;
        }

        public void setAdNetworkName(String adNetworkName) {
            this.adNetworkName = adNetworkName;
        }

        public String getInstanceId() {
            return instanceId;
        }

        public void setInstanceId(String instanceId) {
            this.instanceId = instanceId;
        }

        public String getPlacementAdType() {
            return placementAdType;
        }

        public void setPlacementAdType(String placementAdType) {
            this.placementAdType = placementAdType;
        }

        public String getPlacementId() {
            return placementId;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public String getRevenue() {
            return revenue;
        }

        public void setRevenue(String revenue) {
            this.revenue = revenue;
        }

        public String getEcpm() {
            return ecpm;
        }

        public void setEcpm(String ecpm) {
            this.ecpm = ecpm;
        }

        public String getLifeTimeValue() {
            return lifeTimeValue;
        }

        public void setLifeTimeValue(String lifeTimeValue) {
            this.lifeTimeValue = lifeTimeValue;
        }

        public String getInstanceName() {
            return instanceName;
        }

        public void setInstanceName(String instanceName) {
            this.instanceName = instanceName;
        }

        public String getSceneName() {
            return sceneName;
        }

        public void setSceneName(String sceneName) {
            this.sceneName = sceneName;
        }
    }
}
