/* Stand-in for the Adjust attribution SDK (an ad service, not rebuilt here): it answers an organic install. */
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public class Adjust {
    static final String TAG = "Adjust";
    private static String adid;
    private static AdjustAttribution attribution;

    static void post(long delayMillis, Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static void onCreate(AdjustConfig config) {
        Log.d(TAG, "onCreate appToken=" + config.appToken + " environment=" + config.environment
                + " defaultTracker=" + config.defaultTracker + " delayStart=" + config.delayStart);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
        post((long) (config.delayStart * 1000), () -> {
            attribution = new AdjustAttribution();
            // The network is the configured default tracker or Organic; the Adjust SDK takes
            // attribution from its backend instead, where defaultTracker is a tracker token.
            attribution.network = config.defaultTracker != null ? config.defaultTracker : "Organic";
            attribution.adid = adid;
            Log.d(TAG, "attribution network=" + attribution.network + " adid=" + adid);
            if (config.attributionListener != null) {
                config.attributionListener.onAttributionChanged(attribution);
            }
        });
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "trackEvent " + event);
    }

    public static void trackAdRevenue(String source, JSONObject payload) {
        Log.d(TAG, "trackAdRevenue " + source + " " + payload);
    }

    public static String getAdid() {
        return adid;
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    /** No Google Play services here: the advertising id is read as null. */
    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
        post(0, () -> onDeviceIdsRead.onGoogleAdIdRead(null));
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }
}
