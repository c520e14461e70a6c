/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk.interstitial;

public class InterstitialAd {
    private static final FullScreenAd AD = new FullScreenAd("Interstitial");

    public static void setAdListener(InterstitialAdListener listener) {
        AD.setAdListener(listener);
    }

    public static boolean isReady() {
        return AD.isReady();
    }

    public static void load() {
        AD.load();
    }

    public static void showAd() {
        AD.showAd("Default");
    }

    public static void showAd(String sceneName) {
        AD.showAd(sceneName);
    }
}
