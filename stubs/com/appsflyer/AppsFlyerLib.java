/* Stand-in for the AppsFlyer attribution SDK (an ad service, not rebuilt here): it answers an organic install. */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appsflyer_standin", Context.MODE_PRIVATE);
    }

    /** A UID made once per install. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains("uid")) {
            sp.edit().putString("uid", System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits()).apply();
        }
        return sp.getString("uid", "");
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.d(TAG, "init devKey=" + devKey);
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        Log.d(TAG, "start");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(devKey)) {
                listener.onConversionDataFail("devKey is empty");
                return;
            }
            SharedPreferences sp = prefs(context);
            Map<String, Object> data = new HashMap<>();
            // Every start reports organic install data here, while AppsFlyer gets conversion data
            // from its servers.
            data.put("af_status", "Organic");
            data.put("is_first_launch", !sp.getBoolean("launched", false));
            sp.edit().putBoolean("launched", true).apply();
            Log.d(TAG, "conversion data " + data);
            listener.onConversionDataSuccess(data);
        });
    }

    /**
     * The event is only logged here, while AppsFlyer sends it to its servers.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "logEvent " + eventName + " " + eventValues);
    }
}
