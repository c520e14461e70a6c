/*
 * Turns ad-module calls into ThinkingData reports, all sent through Analytics. These are user
 * properties (set or set-once), super properties for af_id and the tracker_* fields, and track
 * events named task, show and click. The page events share one builder that puts page, content and
 * action and then merges the fields of an optional JSON args string. A task event also adds a
 * boolean result.
 */
package com.priletec.analytics.thinking;

import com.priletec.analytics.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 数数上报封装: 用户属性、公共属性和 task/show/click 埋点事件, 都经由 Analytics 上报
 */
public class ThinkingManager {
    private static ThinkingManager instance;

    public static ThinkingManager instance() {
        if (instance == null) instance = new ThinkingManager();
        return instance;
    }

    //once 为 true 时只设置一次(user_setOnce), 否则 user_set
    public void setUserProperty(JSONObject properties, boolean once) {
        if (once) {
            Analytics.instance().setThinkingDataUserOnceProperty(properties);
        } else {
            Analytics.instance().setThinkingDataUserProperty(properties);
        }
    }

    public void setUserPropertyAds(JSONObject properties, boolean once) {
        setUserProperty(properties, once);
    }

    public void setAfId(String afId) {
        setSuperProperties(new String[]{"af_id"}, afId);
    }

    public void updateTrackerNetwork(String network, String campaign, String adgroup, String creative) {
        setSuperProperties(new String[]{"tracker_network", "tracker_campaign", "tracker_adgroup", "tracker_creative"},
                network, campaign, adgroup, creative);
    }

    /**
     * Pairs keys and values by index, so values must be at least as long as keys; an index error
     * is not caught here. putOpt skips null values, so a null afId leaves af_id out of the update
     * instead of clearing it.
     */
    private void setSuperProperties(String[] keys, String... values) {
        JSONObject properties = new JSONObject();
        try {
            for (int i = 0; i < keys.length; i++) {
                properties.putOpt(keys[i], values[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserSuperProperty(properties);
    }

    public void sdkAdShowCountAds(String eventName) {
        // The cast selects the overload that takes a JSONObject, and the event is sent with no
        // properties of its own.
        Analytics.instance().logThinkingDataEvent(eventName, (JSONObject) null);
    }

    public void logTaskEventWithPageAds(String page, String content, String action, boolean success, String args) {
        JSONObject properties = pageProperties(page, content, action, args);
        try {
            // result is put after the args fields are merged, so it overrides any result key
            // coming from args.
            properties.put("result", success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().logThinkingDataEvent("task", properties);
    }

    public void logShowEventWithPageAds(String page, String content, String action, String args) {
        Analytics.instance().logThinkingDataEvent("show", pageProperties(page, content, action, args));
    }

    public void logClickEventWithPageAds(String page, String content, String action, String args) {
        Analytics.instance().logThinkingDataEvent("click", pageProperties(page, content, action, args));
    }

    //page/content/action 加上 args 中的字段(args 为 JSON 对象时)
    private JSONObject pageProperties(String page, String content, String action, String args) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("page", page);
            properties.put("content", content);
            properties.put("action", action);
            // args fields are merged after page, content and action, so an args key with one of
            // those names overwrites it; e.g. {"level":3} adds level. If args is null, empty or
            // not a JSON object, the constructor throws and only the three base fields remain.
            JSONObject extra = new JSONObject(args);
            for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                String key = keys.next();
                properties.put(key, extra.get(key));
            }
        } catch (Exception e) {
            //args 为空或不是JSON对象时不添加字段
        }
        return properties;
    }
}
