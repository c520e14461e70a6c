/*
 * Stand-in for the ThinkingData analytics SDK and its server (not served here): a small working replacement
 * that keeps the distinct/account ids, super properties, timers and the user profile in memory, and writes
 * every record as JSON to the log once enableTrackLog(true) is called.
 */
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ThinkingAnalyticsSDK {
    public static final String TAG = "ThinkingAnalytics";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private static boolean trackLog;

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_CRASH
    }

    private final Context context;
    private final String appId;
    private String distinctId = UUID.randomUUID().toString();
    private String accountId;
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject userProfile = new JSONObject();
    private final Map<String, Long> timers = new HashMap<>();

    private ThinkingAnalyticsSDK(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * serverUrl is only logged here; the ThinkingData SDK sends the collected data to that URL.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK instance = instances.get(appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(context, appId);
            instances.put(appId, instance);
            Log.d(TAG, "sharedInstance appId=" + appId + " serverUrl=" + serverUrl);
        }
        return instance;
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    /** ta_app_install is tracked once per install, ta_app_start at every start. */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        SharedPreferences sp = context.getSharedPreferences("thinkingdata_standin", Context.MODE_PRIVATE);
        if (eventTypes.contains(AutoTrackEventType.APP_INSTALL) && !sp.getBoolean("installed_" + appId, false)) {
            sp.edit().putBoolean("installed_" + appId, true).apply();
            track("ta_app_install");
        }
        if (eventTypes.contains(AutoTrackEventType.APP_START)) {
            track("ta_app_start");
        }
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject all = merge(new JSONObject(), superProperties);
        merge(all, properties);
        Long start = timers.remove(eventName);
        if (start != null) {
            put(all, "#duration", (System.currentTimeMillis() - start) / 1000.0);
        }
        record("track", eventName, all);
    }

    public synchronized void timeEvent(String eventName) {
        timers.put(eventName, System.currentTimeMillis());
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void logout() {
        accountId = null;
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public synchronized void unsetSuperProperty(String key) {
        superProperties.remove(key);
    }

    public synchronized void user_set(JSONObject properties) {
        merge(userProfile, properties);
        record("user_set", null, properties);
    }

    /** Only the keys that the profile does not hold yet are set: the first value stays. */
    public synchronized void user_setOnce(JSONObject properties) {
        for (Iterator<String> keys = keys(properties); keys.hasNext(); ) {
            String key = keys.next();
            if (!userProfile.has(key)) put(userProfile, key, properties.opt(key));
        }
        record("user_setOnce", null, properties);
    }

    public synchronized void user_add(JSONObject properties) {
        for (Iterator<String> keys = keys(properties); keys.hasNext(); ) {
            String key = keys.next();
            put(userProfile, key, userProfile.optDouble(key, 0) + properties.optDouble(key, 0));
        }
        record("user_add", null, properties);
    }

    public synchronized void user_delete() {
        for (Iterator<String> keys = keys(merge(new JSONObject(), userProfile)); keys.hasNext(); ) {
            userProfile.remove(keys.next());
        }
        record("user_del", null, null);
    }

    private void record(String type, String eventName, JSONObject properties) {
        JSONObject record = new JSONObject();
        put(record, "#type", type);
        put(record, "#event_name", eventName);
        put(record, "#distinct_id", distinctId);
        put(record, "#account_id", accountId);
        put(record, "#time", System.currentTimeMillis());
        put(record, "properties", properties == null ? new JSONObject() : properties);
        if (type.startsWith("user")) put(record, "#user", merge(new JSONObject(), userProfile));
        // Records only go to the log, and only after enableTrackLog(true); the ThinkingData SDK
        // uploads them to its server whatever that switch says.
        if (trackLog) Log.i(TAG, record.toString());
    }

    private static Iterator<String> keys(JSONObject json) {
        return json == null ? new JSONObject().keys() : json.keys();
    }

    private static JSONObject merge(JSONObject into, JSONObject from) {
        for (Iterator<String> keys = keys(from); keys.hasNext(); ) {
            String key = keys.next();
            put(into, key, from.opt(key));
        }
        return into;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.putOpt(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
