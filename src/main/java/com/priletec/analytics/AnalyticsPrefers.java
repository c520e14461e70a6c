/*
 * Stores analytics identifiers (IDFA, GAID, OAID) and the tracking network as strings in the
 * private preferences file priletec_analytics. Writes use apply(), so they return before reaching
 * disk. Every getter returns "" for a key that was never written.
 */
package com.priletec.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统计模块本地缓存
 */
public class AnalyticsPrefers {
    private static final String NAME = "priletec_analytics";
    private static final String KEY_IDFA = "user_idfa";
    private static final String KEY_GAID = "user_gaid";
    private static final String KEY_TRACK_NETWORK = "track_network";
    private static final String KEY_OAID = "user_oaid";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory copy at once, so a read right after a put sees the new value.
     * A null value removes the key, so the matching getter then returns "".
     */
    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setUserIDFA(Context context, String idfa) {
        put(context, KEY_IDFA, idfa);
    }

    public static void setGpsAdId(Context context, String gaid) {
        put(context, KEY_GAID, gaid);
    }

    public static String getUserGAID(Context context) {
        return prefs(context).getString(KEY_GAID, "");
    }

    public static void setTrackNetwork(Context context, String network) {
        put(context, KEY_TRACK_NETWORK, network);
    }

    public static String getTrackNetwork(Context context) {
        return prefs(context).getString(KEY_TRACK_NETWORK, "");
    }

    public static void setUserOAID(Context context, String oaid) {
        put(context, KEY_OAID, oaid);
    }

    public static String getUserOAID(Context context) {
        return prefs(context).getString(KEY_OAID, "");
    }
}
