package com.priletec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.priletec.analytics.AdjustAdImpressionData;
import com.priletec.analytics.Analytics;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Test helper: plays the game's part (manifest settings, an Activity) and reads what reached the stand-ins' logs. */
public final class GameHost {

    /** The game's manifest meta-data, the Adjust tokens named after their keys. */
    public static Bundle gameMetaData() {
        Bundle metaData = new Bundle();
        metaData.putString("om_app_id", "game");
        metaData.putString("CHANNEL_NAME", "googleplay");
        metaData.putBoolean("DEBUG_MODEL", true);
        metaData.putBoolean("EVENT_ID", true);
        for (String key : new String[]{"in_im", "re_im", "sp_im", "ba_im", "na_im", "inp_im", "first_im", "remain", "adjust_im_revenue"}) {
            // Tokens are "tok_" plus the key, e.g. "tok_ba_im"; the tests match these exact
            // strings in the Adjust log.
            metaData.putString(key, "tok_" + key);
        }
        return metaData;
    }

    public static void setMetaData(Bundle metaData) {
        Application app = RuntimeEnvironment.getApplication();
        // Manifest meta-data reads go through this package info, so it must be set before the
        // library first reads the manifest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    /** A fresh library as a new game start sees it, with ThinkingData started and logging its records. */
    public static Activity start(Bundle metaData) throws Exception {
        // Clears both singletons and the Adjust init flag, so each start sees a library that has
        // never run and no state carries over from an earlier test.
        java.lang.reflect.Field instance = Class.forName("com.priletec.ads.AdsManager").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Analytics.instance = null;
        AdjustAdImpressionData.isInit = false;
        setMetaData(metaData);
        // nanoTime gives each start its own ThinkingData app id.
        Analytics.instance().initThinkingData(RuntimeEnvironment.getApplication(), "app-" + System.nanoTime());
        Analytics.instance().setThinkingDataDebugLog();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the looper clock by the given seconds and runs tasks posted with delays up to that
     * point.
     */
    public static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** What reached the game: "object.method: message". */
    public static List<String> unity() {
        return logs("Unity");
    }

    /** The ads events that reached the game, in order. */
    public static List<String> adsEvents() {
        // The prefix is UNITY_OBJECT + "." + METHOD_ADS_EVENT; renaming either constant breaks
        // these filters.
        return unity().stream().filter(m -> m.startsWith("AdsManager.OnAdsEvent: "))
                .map(m -> m.substring("AdsManager.OnAdsEvent: ".length())).collect(Collectors.toList());
    }

    /** The impression JSONs that reached the game. */
    public static List<JSONObject> impressions() throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (String m : unity()) {
            if (m.startsWith("AdsManager.OnAdImpressionData: ")) {
                result.add(new JSONObject(m.substring("AdsManager.OnAdImpressionData: ".length())));
            }
        }
        return result;
    }

    /** ThinkingData records of one type ("track", "user_set", ...) and, for track, one event name (null: all). */
    public static List<JSONObject> records(String type, String eventName) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (String m : logs("ThinkingAnalytics")) {
            // Skips log lines that are not JSON objects; a record without #type throws
            // JSONException.
            if (!m.startsWith("{")) continue;
            JSONObject record = new JSONObject(m);
            if (record.getString("#type").equals(type) && (eventName == null || eventName.equals(record.optString("#event_name")))) {
                result.add(record);
            }
        }
        return result;
    }

    /** The Adjust calls seen by the Adjust stand-in ("trackEvent token=...", "onResume", ...). */
    public static List<String> adjust() {
        return logs("Adjust");
    }
}
