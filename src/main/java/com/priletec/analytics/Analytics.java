/*
 * Wires several attribution and analytics SDKs (Adjust, AppsFlyer, Reyun's Tracking, ThinkingData)
 * behind one shared object, and forwards attribution results into ThinkingData as user properties
 * and events. Each init method reads the DEBUG_MODEL meta-data flag from the manifest to decide
 * logging and, for Adjust, sandbox versus production. Attribution callbacks from Adjust, AppsFlyer
 * or Reyun feed ThinkingManager.updateTrackerNetwork, the cached channel in AnalyticsPrefers, and
 * the kk_user_source / user_once_source user properties. ThinkingData must be initialised first,
 * because every wrapper around the ThinkingData instance only logs when that instance is still
 * null. Adjust's resume and pause calls come from the activity lifecycle callbacks, which the
 * Adjust init methods register on the Application.
 */
package com.priletec.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.reyun.tracking.sdk.Tracking;
import com.priletec.analytics.thinking.ThinkingManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doubles as the Application.ActivityLifecycleCallbacks registered by the Adjust init methods, so
 * one object holds the ThinkingData handle and drives Adjust's session tracking.
 */
public class Analytics implements Application.ActivityLifecycleCallbacks {
    /**
     * Log tag used for every Log.e in this class except the "ads" message in initReyun and the
     * "Adjust" parameter dump.
     */
    private final String TAG = "Analytics";
    /**
     * Public and mutable, so code that assigns it directly replaces the object returned by
     * instance().
     */
    public static Analytics instance;
    /**
     * User property key that setUserSource writes with user_set, so each new attribution
     * overwrites the previous one.
     */
    public static final String USER_SOURCE = "kk_user_source";
    /**
     * User property key written with user_setOnce, so only the first attribution channel ever
     * reported for the user is kept.
     */
    public static final String USER_ONCE_SOURCE = "user_once_source";
    /**
     * Written next to USER_SOURCE only when a non-empty campaign is known.
     */
    public static final String USER_CAMPAIGN = "user_campaign";
    /**
     * Set by the first initThinkingData call with a non-empty app ID. Every method that touches it
     * checks for null first and logs "请先初始化数数" instead of calling.
     */
    private ThinkingAnalyticsSDK thinkingAnalyticsSDK;

    /**
     * Creates the object lazily on the first call and returns that same object on every later
     * call.
     */
    public static Analytics instance() {
        if (instance == null) instance = new Analytics();
        return instance;
    }

    //获取用户gaid
    public void getGAID(Activity activity, GetIDFAComplete getIDFAComplete) {
        // The id arrives through Adjust's asynchronous callback, so the result is delivered only
        // through getIDFAComplete and never returned.
        Adjust.getGoogleAdId(activity, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                // A non-empty Google ad id is stored both as IDFA and as GPS ad id before the
                // caller is told.
                if (!TextUtils.isEmpty(googleAdId)) {
                    AnalyticsPrefers.setUserIDFA(activity, googleAdId);
                    AnalyticsPrefers.setGpsAdId(activity, googleAdId);
                    getIDFAComplete.onSucceed(googleAdId);
                } else {
                    // Fallback when no Google ad id is available. The caller receives Adjust's own
                    // adid and the IDFA slot stores it, while the GPS ad id slot receives the
                    // empty value that came back.
                    getIDFAComplete.onSucceed(Adjust.getAdid());
                    AnalyticsPrefers.setUserIDFA(activity, Adjust.getAdid());
                    AnalyticsPrefers.setGpsAdId(activity, googleAdId);
                }
            }
        });
    }

    //初始化热云
    //appKey:热云应用的appkey
    //appChannel:热云渠道
    public void initReyun(Context context, String appKey, String appChannel) {
        // With a null context the method returns at once, so no Reyun attribution listener is
        // registered.
        if (context == null) return;
        // Start time is captured before SDK init so the attribution listener can report how long
        // the callback took.
        long startTimeStamp = System.currentTimeMillis();
        // Tracking needs an Application. An Activity supplies its own, and any other Context type
        // skips SDK init but still runs the rest of the method.
        if (context instanceof Activity) {
            Tracking.initWithKeyAndChannelId(((Activity) context).getApplication(), appKey, appChannel);
        } else if (context instanceof Application) {
            Tracking.initWithKeyAndChannelId((Application) context, appKey, appChannel);
        }
        boolean isDebug = readValueFromManifestForBool(context, "DEBUG_MODEL");
        if (isDebug)
            Log.e(TAG, " 初始化热云:" + Tracking.getDeviceId());
        JSONObject json = new JSONObject();
        // The ry_id user property is sent only if Reyun already has a device id. The listener
        // below sends it again once attribution arrives.
        if (!TextUtils.isEmpty(Tracking.getDeviceId())) {
            try {
                json.put("ry_id", Tracking.getDeviceId());
                ThinkingManager.instance().setUserProperty(json, false);
            } catch (Exception e) {
                Log.e("ads", "convertJsonStringToJsonObject  JSONException = " + e.getLocalizedMessage());
            }
        }
        //上报反欺诈task建模的事件
        ThinkingManager.instance().logTaskEventWithPageAds("reyun", "content", "reyunstart", true, "");
        // Runs once Reyun answers. errorMsg carries a JSON payload whose "info" object holds the
        // attribution. Any parse failure, including the null returned for an empty or invalid
        // string, lands in the catch below, and then nothing is reported.
        Tracking.setAttributionQueryListener((code, errorMsg) -> {
            long endTimeStamp = System.currentTimeMillis();
            // Milliseconds as a float. The logs divide by 1000 for seconds, e.g. 2500 ms prints
            // 2.5.
            float duration = (endTimeStamp - startTimeStamp);
            if (isDebug) {
                Log.e(TAG, "用户数据回传成功: " + duration / 1000);
                Log.e(TAG, "热云回传结果 ==== " + errorMsg);
                Log.e(TAG, "热云用户ID: " + Tracking.getDeviceId());
            }

            try {
                JSONObject userProperty = new JSONObject();
                userProperty.put("ry_id", Tracking.getDeviceId());

                JSONObject initCallback = new JSONObject();
                initCallback.put("httpStatus", code);
                initCallback.put("tech", "1");

                JSONObject object = convertJsonStringToJsonObject(errorMsg);
                JSONObject info = object.getJSONObject("info");

                String result = info.optString("result");
                // optString gives "" for a missing key, and the literal string "null" is also
                // treated as no result, so neither case updates attribution or logs "reyunresult".
                if (!TextUtils.isEmpty(result) && !result.equals("null")) {
                    // Both spellings of organic map to the same lower-case "organic" channel with
                    // no group, plan or creative.
                    if (result.equals("organic") || result.equals("Organic")) {
                        ThinkingManager.instance().updateTrackerNetwork("organic", null, null, null);
                        setUserSource("organic", null);
                    } else {
                        String adNetwork = info.optString("spreadname");
                        String groupName = info.optString("groupname");
                        String groupId = info.optString("groupid");
                        String planId = info.optString("planid");
                        String planName = info.optString("planname");
                        String creativeId = info.optString("creativeid");
                        String creativeName = info.optString("creativename");
                        // Each label is built as name(id). For groupname "g1" and groupid "7" this
                        // gives "g1(7)", and missing fields give "()".
                        String adGroup = groupName + "(" + groupId + ")";
                        String plan = planName + "(" + planId + ")";
                        String creative = creativeName + "(" + creativeId + ")";
                        ThinkingManager.instance().updateTrackerNetwork(adNetwork, adGroup, plan, creative);
                        setUserSource(adNetwork, adGroup);
                    }
                    // Properties and the result event go out only when a usable result was
                    // present, for both organic and paid installs.
                    ThinkingManager.instance().setUserProperty(userProperty, false);
                    ThinkingManager.instance().logTaskEventWithPageAds("reyun", "content", "reyunresult", true, initCallback.toString());

                }
            } catch (Exception e) {
                Log.e(TAG, "热云回传结果解析异常: " + e.getLocalizedMessage());
            }
        });
    }

    //热云自定义事件
    public void setTrackingEvent(String eventName) {
        // Passes the name straight to Reyun, with no check that initReyun ran.
        Tracking.setEvent(eventName);
    }

    //热云注册事件
    public void logReYunRegister(String userId) {
        // Reports a registration to Reyun, keyed on the given account id.
        Tracking.setRegisterWithAccountID(userId);
    }

    //热云充值事件
    public void logReYunRevenue(String transactionId, String orderType, String currencyType, float currencyAmount) {
        // Arguments go to Tracking.setPayment in the same order they arrive, with no validation.
        Tracking.setPayment(transactionId, orderType, currencyType, currencyAmount);
    }

    //初始化AF回传归因
    public void initAppsFlyer(Application application, String devKey) {

        // Sent before AppsFlyer init so the start of attribution is recorded even if no result
        // ever arrives. It is dropped with a log if ThinkingData is not initialised yet.
        logThinkingDataEvent("INIT_AF", (JSONObject) null);

        // The AppsFlyer UID is read before init and handed both to ThinkingManager and to the
        // af_id user property.
        ThinkingManager.instance().setAfId(AppsFlyerLib.getInstance().getAppsFlyerUID(application));

        long startTimeStamp = System.currentTimeMillis();
        JSONObject properties = new JSONObject();
        try {
            properties.put("af_id", AppsFlyerLib.getInstance().getAppsFlyerUID(application));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ThinkingManager.instance().setUserProperty(properties, false);

        boolean isDebug = readValueFromManifestForBool(application, "DEBUG_MODEL");
        if (isDebug)
            Log.e(TAG, "initAppsFlyer:用户id" + AppsFlyerLib.getInstance().getAppsFlyerUID(application));

        // Listener callbacks report conversion results to ThinkingData, and start() below begins
        // the SDK session. init must come before start.
        AppsFlyerLib.getInstance().init(devKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {

                // Duration runs from the start of initAppsFlyer and is stored in seconds, e.g.
                // 1800 ms becomes 1.8.
                long endTimeStamp = System.currentTimeMillis();
                float duration = (endTimeStamp - startTimeStamp);
                JSONObject eventProperties = new JSONObject();

                String afStatus = "";
                String mediaSource = "";
                String campaign = "";
                String adgroup = "";
                String adset = "";
                try {
                    eventProperties.put("duration", duration / 1000);
                    // Only keys that AppsFlyer actually returned are copied into the
                    // INIT_AF_RESULT event, under the same names. Five of them are also kept in
                    // locals for updateTrackerNetwork.
                    if (map.containsKey("is_first_launch")) {
                        eventProperties.put("is_first_launch", map.get("is_first_launch"));
                    }
                    if (map.containsKey("af_status")) {
                        eventProperties.put("af_status", map.get("af_status"));
                        afStatus = (String) map.get("af_status");
                    }
                    if (map.containsKey("af_message")) {
                        eventProperties.put("af_message", map.get("af_message"));
                    }
                    if (map.containsKey("campaign")) {
                        eventProperties.put("campaign", map.get("campaign"));
                        campaign = (String) map.get("campaign");
                    }
                    if (map.containsKey("campaign_id")) {
                        eventProperties.put("campaign_id", map.get("campaign_id"));
                    }
                    if (map.containsKey("adgroup")) {
                        eventProperties.put("adgroup", map.get("adgroup"));
                        adgroup = (String) map.get("adgroup");
                    }
                    if (map.containsKey("adgroup_id")) {
                        eventProperties.put("adgroup_id", map.get("adgroup_id"));
                    }
                    if (map.containsKey("adset")) {
                        eventProperties.put("adset", map.get("adset"));
                        adset = (String) map.get("adset");
                    }
                    if (map.containsKey("adset_id")) {
                        eventProperties.put("adset_id", map.get("adset_id"));
                    }
                    if (map.containsKey("af_cpi")) {
                        eventProperties.put("af_cpi", map.get("af_cpi"));
                    }
                    if (map.containsKey("match_type")) {
                        eventProperties.put("match_type", map.get("match_type"));
                    }
                    if (map.containsKey("advertising_id")) {
                        eventProperties.put("advertising_id", map.get("advertising_id"));
                    }
                    if (map.containsKey("media_source")) {
                        eventProperties.put("media_source", map.get("media_source"));
                        mediaSource = (String) map.get("media_source");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // In debug builds the full conversion map is logged one key/value pair per line.
                if (isDebug) {
                    Log.e(TAG, "用户数据回传成功: " + duration / 1000);
                    for (String attrName : map.keySet()) {
                        Log.e(TAG, "键：" + attrName + "===值:" + map.get(attrName));
                    }
                }
                logThinkingDataEvent("INIT_AF_RESULT", eventProperties);
                // media_source is used as the network when present, otherwise af_status. A payload
                // with af_status "Organic" and no media_source reports "Organic".
                ThinkingManager.instance().updateTrackerNetwork(TextUtils.isEmpty(mediaSource) ? afStatus : mediaSource, campaign, adgroup, adset);
            }

            @Override
            public void onConversionDataFail(String error) {
                Log.e(TAG, "用户回传数据失败: " + error);
                JSONObject eventProperties = new JSONObject();
                try {
                    eventProperties.put("type", "onConversionDataFail");
                    eventProperties.put("error_code", error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                logThinkingDataEvent("INIT_AF_FAIL", eventProperties);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                Log.e(TAG, "用户回传数据打开: ");
                for (String attrName : map.keySet()) {
                    Log.e(TAG, "键：" + attrName + "===值:" + map.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String error) {
                JSONObject eventProperties = new JSONObject();
                try {
                    eventProperties.put("type", "onAttributionFailure");
                    eventProperties.put("error_code", error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                logThinkingDataEvent("INIT_AF_FAIL", eventProperties);
            }
        }, application);
        AppsFlyerLib.getInstance().start(application);

    }

    //启动Appflyer事件
    public void logAppFlyerEvent(String eventName) {
        // Uses the Application from DeviceUtil rather than a passed context, and sends no event
        // values.
        AppsFlyerLib.getInstance().logEvent(DeviceUtil.getApplication(), eventName, null);
    }

    //支付
    public void logAppFlyerRevenue(String eventName, double revenue, String currencyType) {
        // Revenue and currency go under AppsFlyer's af_revenue and af_currency keys, the ones
        // AppsFlyer reads for revenue events.
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_currency", currencyType);
        AppsFlyerLib.getInstance().logEvent(DeviceUtil.getApplication(), eventName, eventValue);
    }

    //初始化数数
    public void initThinkingData(Context context, String thinkingDataAppID) {
        // Only the first call with a non-empty app ID creates the instance and enables
        // auto-tracking. Later calls, and calls with an empty ID, take the else branch and only
        // log.
        if (thinkingAnalyticsSDK == null && !TextUtils.isEmpty(thinkingDataAppID)) {
            thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(context, thinkingDataAppID, "https://analytics.example/");
            setThinkingDataAutoTrack(thinkingAnalyticsSDK);
        } else {
            Log.e(TAG, "请不要重复初始化数数");
        }
    }

    //设置数数调试模式
    public void setThinkingDataDebugLog() {

        if (thinkingAnalyticsSDK != null) {
            // Track logging is a static switch, but it is turned on only after ThinkingData was
            // initialised.
            ThinkingAnalyticsSDK.enableTrackLog(true);
        }
    }

    /**
     * Auto-tracks install, start, end and crash events on the instance passed in.
     */
    private void setThinkingDataAutoTrack(ThinkingAnalyticsSDK thinkingAnalyticsSDK) {

        if (thinkingAnalyticsSDK != null) {
            List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
            thinkingAnalyticsSDK.enableAutoTrack(eventTypeList);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    //数数事件
    protected void logThinkingDataEvent(String thinkingDataEventName, String thinkingDataProperties) {
        // An empty or invalid JSON string converts to null, so the event is then tracked with no
        // properties.
        logThinkingDataEvent(thinkingDataEventName, convertJsonStringToJsonObject(thinkingDataProperties));
    }

    /**
     * A null properties object picks the name-only track overload.
     */
    public void logThinkingDataEvent(String thinkingDataEventName, JSONObject thinkingDataProperties) {

        if (thinkingAnalyticsSDK != null) {
            if (thinkingDataProperties != null) {
                thinkingAnalyticsSDK.track(thinkingDataEventName, thinkingDataProperties);
            } else {
                thinkingAnalyticsSDK.track(thinkingDataEventName);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    //数数事件时长
    public void logThinkingDataTimeEvent(String thinkingDataEventName) {

        if (thinkingAnalyticsSDK != null) {
            // Starts ThinkingData's timer for this event name. The timer is meant to be closed by
            // a later track of the same name.
            thinkingAnalyticsSDK.timeEvent(thinkingDataEventName);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    //设置用户属性
    public void setThinkingDataUserProperty(String userProperty) {
        // Invalid or empty JSON becomes null before being handed to the JSONObject overload.
        setThinkingDataUserProperty(convertJsonStringToJsonObject(userProperty));
    }

    //获取数数用户ID
    public String getThinkingDataDistinctId() {
        // Returns "" rather than null when ThinkingData is not initialised, so callers can use the
        // result without a null check.
        if (thinkingAnalyticsSDK != null) {
            return thinkingAnalyticsSDK.getDistinctId();
        } else {
            Log.e(TAG, "获取ThinkingDataDistinctId失败,请先初始化ThinkingData");
            return "";
        }

    }

    public void setThinkingDataUserProperty(JSONObject userProperty) {

        if (thinkingAnalyticsSDK != null) {
            // user_set overwrites existing values, unlike the setOnce variants below.
            thinkingAnalyticsSDK.user_set(userProperty);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    //设置用户属性,只设置一次
    public void setThinkingDataUserOnceProperty(JSONObject userProperty) {

        if (thinkingAnalyticsSDK != null) {
            // user_setOnce keeps a value already stored for the user. setUserOnceSource relies on
            // this to preserve the first channel.
            thinkingAnalyticsSDK.user_setOnce(userProperty);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    //设置超级属性
    public void setThinkingDataUserSuperProperty(String superProperties) {

        // Parses the JSON text first, so malformed input reaches setSuperProperties as null.
        setThinkingDataUserSuperProperty(convertJsonStringToJsonObject(superProperties));
    }

    public void setThinkingDataUserSuperProperty(JSONObject superProperties) {

        if (thinkingAnalyticsSDK != null) {
            // Super properties are attached by ThinkingData to every later event tracked by this
            // instance.
            thinkingAnalyticsSDK.setSuperProperties(superProperties);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    //取消超级属性
    public void unSetThinkingDataUserSuperProperty(String superPropertiesKey) {

        if (thinkingAnalyticsSDK != null) {
            // Removes one key from the super properties set above.
            thinkingAnalyticsSDK.unsetSuperProperty(superPropertiesKey);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    //设置用户ID
    public void setThinkingDataUserID(String userID) {

        if (thinkingAnalyticsSDK != null) {
            // An empty user id is silently ignored and does not log the user in.
            if (!TextUtils.isEmpty(userID)) {
                thinkingAnalyticsSDK.login(userID);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    //清除登录ID
    public void setThinkingDataLogout() {

        if (thinkingAnalyticsSDK != null) {
            // Clears the login id set by setThinkingDataUserID.
            thinkingAnalyticsSDK.logout();
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    //设置游客ID
    public void setThinkingDataVisitorID(String visitorID) {

        if (thinkingAnalyticsSDK != null) {
            // An empty visitor id is ignored, the same as in setThinkingDataUserID.
            if (!TextUtils.isEmpty(visitorID)) {
                thinkingAnalyticsSDK.identify(visitorID);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    //添加方法
    public void setThinkingDataUserAdd(JSONObject thinkingDataProperties) {

        if (thinkingAnalyticsSDK != null) {
            // user_add increments numeric properties. A null object is skipped without logging.
            if (thinkingDataProperties != null) {
                thinkingAnalyticsSDK.user_add(thinkingDataProperties);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    //添加方法
    protected void setThinkingDataUserAdd(String thinkingDataProperties) {

        // Malformed JSON turns into null and is then skipped by the JSONObject overload.
        setThinkingDataUserAdd(convertJsonStringToJsonObject(thinkingDataProperties));
    }

    //设置用户属性
    public void setThinkingDataUserOnce(JSONObject thinkingDataProperties) {

        if (thinkingAnalyticsSDK != null) {
            // Same as setThinkingDataUserOnceProperty except that a null object is skipped instead
            // of being passed on.
            if (thinkingDataProperties != null) {
                thinkingAnalyticsSDK.user_setOnce(thinkingDataProperties);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    //设置用户属性
    public void setThinkingDataUserOnce(String thinkingDataProperties) {

        // Parses first. Empty or malformed input becomes null and is skipped.
        setThinkingDataUserOnce(convertJsonStringToJsonObject(thinkingDataProperties));
    }

    //删除用户
    public void deleteThinkingDataUser() {

        if (thinkingAnalyticsSDK != null) {
            // Deletes the current user's record in ThinkingData.
            thinkingAnalyticsSDK.user_delete();
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    //initAdjust(Application app): Android原生方法 默认tracker追踪
    //appToken:  Adjust分配的  appToken
    //networkName:  投放渠道的名字
    public void initAdjust(final Application app, String appToken, String networkName) {

        // Debug builds use Adjust's sandbox environment and verbose logging, release builds
        // production.
        boolean isDebug = readValueFromManifestForBool(app, "DEBUG_MODEL");
        String environment = isDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(app, appToken, environment);
        if (isDebug) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        // Without a fixed network name the channel comes from Adjust's attribution callback. With
        // one, the default tracker is set and the source properties are written immediately.
        if (TextUtils.isEmpty(networkName)) {
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    // Callbacks without a network are ignored, so cached channel and user
                    // properties keep their last value.
                    if (!TextUtils.isEmpty(attribution.network)) {
                        if (isDebug)
                            Log.e(TAG, "归因信息: " + attribution.network + "attribution adid = " + attribution.adid);
                        AnalyticsPrefers.setTrackNetwork(app, attribution.network);//存储用户归因渠道
                        ThinkingManager.instance().updateTrackerNetwork(attribution.network, attribution.campaign, attribution.adgroup, attribution.creative);
                        setUserSource(attribution.network, attribution.campaign);
                        setUserOnceSource(attribution.network);
                    }
                }
            });
        } else {
            config.setDefaultTracker(networkName);
            setUserSource(networkName, null);
            setUserOnceSource(networkName);
        }
        // Config must be fully built before onCreate. After that, registering lifecycle callbacks
        // forwards activity resume and pause to Adjust.
        Adjust.onCreate(config);
        AdjustAdImpressionData.updateAdImpressionData();
        app.registerActivityLifecycleCallbacks(this);
    }


    //获取用户的归因信息
    public String getAdjustNetWorkName() {
        // Attribution is read fresh from Adjust three times here. A non-null result is also cached
        // through setAdjustNetwork before its network is returned.
        if ((Adjust.getAttribution() != null)) {
            setAdjustNetwork(Adjust.getAttribution().network);
            return Adjust.getAttribution().network;
        }
        return "";
    }

    /**
     * Callback used by getGAID, which calls onSucceed even when only the Adjust adid fallback is
     * available.
     */
    public interface GetIDFAComplete {
        void onSucceed(String idfa);
    }

    /**
     * Stores the given channel in AnalyticsPrefers. Despite the name it does not change Adjust
     * itself.
     */
    public void setAdjustNetwork(String networkName) {

        boolean isDebug = readValueFromManifestForBool(DeviceUtil.getApplication(), "DEBUG_MODEL");
        if (isDebug) Log.e(TAG, "unity 调用归因信息: " + networkName);
        AnalyticsPrefers.setTrackNetwork(DeviceUtil.getApplication(), networkName);//存储用户归因渠道
    }

    //读取缓存的归因渠道
    public String getAdjustNetwork() {
        // Returns whatever setAdjustNetwork or an attribution callback last stored.
        return AnalyticsPrefers.getTrackNetwork(DeviceUtil.getApplication());
    }

    //缓存用户来源
    private void setUserSource(String attribution, String campaign) {
        // For ("facebook", "spring") the properties become kk_user_source=facebook and
        // user_campaign=spring. With an empty campaign only kk_user_source is sent.
        JSONObject json = new JSONObject();
        try {
            json.put(USER_SOURCE, attribution);
            if (!TextUtils.isEmpty(campaign)) {
                json.put(USER_CAMPAIGN, campaign);
            }
            // Goes through the shared instance, so it is dropped with a log when ThinkingData is
            // not initialised.
            Analytics.instance().setThinkingDataUserProperty(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //缓存用户第一次来源
    private void setUserOnceSource(String attribution) {
        JSONObject json = new JSONObject();
        try {
            // Sent with user_setOnce, so a later channel does not replace the first one recorded.
            json.put(USER_ONCE_SOURCE, attribution);
            Analytics.instance().setThinkingDataUserOnceProperty(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //带appSecret的Adjust初始化, isChina为true时读取oaid/imei并延迟5秒启动
    public void initAdjust(final Application app, String appToken, long secretId, long info1, long info2, long info3, long info4, final boolean isChina, String networkName) {

        // Recorded before Adjust starts, as the start marker for INIT_ADJUST_RESULT below.
        logThinkingDataEvent("INIT_ADJUST", (JSONObject) null);

        // OAID lookup starts first and runs asynchronously, so it may not be cached yet when
        // Adjust starts.
        setOaId(app);
        final boolean isDebug = readValueFromManifestForBool(app, "DEBUG_MODEL");
        final long startTimeStamp = System.currentTimeMillis();
        // For China the OAID and IMEI readers are enabled before the config is built, and start is
        // delayed 5 seconds further down.
        if (isChina) {
            AdjustOaid.readOaid();
            AdjustImei.readImei();
        }
        if (isDebug)
            Log.e(TAG, isChina ?"中国区延迟5秒":"海外直接初始化Adjust:");

        String environment = isDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(app, appToken, environment);
        // The four info values and secretId are passed as given to Adjust's app-secret signing.
        config.setAppSecret(secretId, info1, info2, info3, info4);
        if (isChina) {
            config.setDelayStart(5);
        }
        if (TextUtils.isEmpty(networkName)) {
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    // Seconds since this method started, e.g. 7300 ms gives 7.3, a span that
                    // includes the 5-second delay for China.
                    double duration = (System.currentTimeMillis() - startTimeStamp) / 1000.0F;
                    if (!TextUtils.isEmpty(attribution.network)) {
                        JSONObject propertiesAdid = new JSONObject();
                        try {
                            // Unlike the plain initAdjust, the network is also stored as
                            // attribution_id through ThinkingManager.
                            propertiesAdid.put("attribution_id", attribution.network);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        ThinkingManager.instance().setUserProperty(propertiesAdid, false);
                        if (isDebug) {
                            Log.e(TAG, "归因信息:" + attribution.network);
                            Log.e(TAG, "初始化时长:" + duration);
                            Log.e(TAG, "Adjust ADID:" + Adjust.getAdid());
                        }
                        AnalyticsPrefers.setTrackNetwork(app, attribution.network);//存储用户归因渠道
                        ThinkingManager.instance().updateTrackerNetwork(attribution.network, attribution.campaign, attribution.adgroup, attribution.creative);
                        setUserSource(attribution.network, attribution.campaign);
                        setUserOnceSource(attribution.network);
                        JSONObject eventPropertiesAdjust = new JSONObject();
                        try {
                            eventPropertiesAdjust.put("network", attribution.network);
                            eventPropertiesAdjust.put("campaign", attribution.campaign);
                            eventPropertiesAdjust.put("creative", attribution.creative);
                            eventPropertiesAdjust.put("duration", duration);
                            eventPropertiesAdjust.put("adid", attribution.adid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reported only for callbacks that carry a non-empty network.
                        logThinkingDataEvent("INIT_ADJUST_RESULT", eventPropertiesAdjust);
                    }
                }
            });
        } else {
            config.setDefaultTracker(networkName);
            setUserSource(networkName, null);
            setUserOnceSource(networkName);
        }
        // Log level is set after the listener but still before onCreate, which is when the config
        // is used.
        if (isDebug) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        Adjust.onCreate(config);
        AdjustAdImpressionData.updateAdImpressionData();
        app.registerActivityLifecycleCallbacks(this);
    }

    //Adjust在中国地区的初始化
    //adjustInitCallback -- 回调adjust的结果
    public void initAdjustInChina(final Application app, AdjustConfig config, AdjustInitCallback adjustInitCallback) {

        // The caller supplies the AdjustConfig, so token, environment and secret are theirs. Only
        // the listener and log level are set here.
        AdjustImei.readImei();
        AdjustOaid.readOaid();
        //上报反欺诈task建模的事件
        ThinkingManager.instance().logTaskEventWithPageAds("adjust", "content", "adjuststart", true, "");
        final boolean isDebug = readValueFromManifestForBool(app, "DEBUG_MODEL");
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(final AdjustAttribution attribution) {
                // Logged for every attribution callback, before the empty-network check, so
                // "adjustresult" can appear without any attribution properties.
                ThinkingManager.instance().logTaskEventWithPageAds("adjust", "content", "adjustresult", true, "");
                JSONObject propertiesAdid = new JSONObject();
                try {
                    propertiesAdid.put("attribution_id", Adjust.getAdid());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Callbacks with no network stop here, before the caller's AdjustInitCallback
                // runs.
                if (TextUtils.isEmpty(attribution.network)) {
                    return;
                }
                JSONObject properties = new JSONObject();
                try {
                    properties.put("attribution_id", attribution.network);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ThinkingManager.instance().setUserProperty(properties, false);
                AdjustAdImpressionData.updateAdImpressionData();
                if (isDebug)
                    AsdLog.LogE(TAG, "归因信息: " + attribution.network);
                // The caller's callback, if given, is invoked only for a non-empty network, before
                // the channel is cached and the source properties are written.
                if (adjustInitCallback != null) adjustInitCallback.onSuccess(attribution);
                ThinkingManager.instance().updateTrackerNetwork(attribution.network, attribution.campaign, attribution.adgroup, attribution.creative);
                AnalyticsPrefers.setTrackNetwork(app, attribution.network);//存储用户归因渠道
                setUserSource(attribution.network, attribution.campaign);
                setUserOnceSource(attribution.network);
            }
        });

        if (isDebug) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        // This path does not call AdjustAdImpressionData.updateAdImpressionData after onCreate.
        // That happens only inside the attribution callback.
        Adjust.onCreate(config);
        app.registerActivityLifecycleCallbacks(this);
        // The Adjust adid is read synchronously right after onCreate and sent via
        // setUserPropertyAds, separately from the attribution callback.
        JSONObject propertiesAdid = new JSONObject();
        try {
            propertiesAdid.put("attribution_id", Adjust.getAdid());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        ThinkingManager.instance().setUserPropertyAds(propertiesAdid, false);
    }

    /**
     * Implemented by callers of initAdjustInChina. It receives only attributions that carry a
     * network.
     */
    public interface AdjustInitCallback {
        void onSuccess(AdjustAttribution attribution);
    }

    //Adjust 事件上报 自己手动调用
    //eventToken: Adjust后台生成的 事件唯一码
    public void logAdjustEvent(String eventToken) {
        // Empty tokens are rejected with a log, since AdjustEvent needs a token.
        if (TextUtils.isEmpty(eventToken)) {
            AsdLog.LogE(TAG, "logAdjustEvent: token不能为空");
            return;
        }
        // Once AdjustAdImpressionData reports init, events go straight to Adjust. Before that they
        // are handed to addAdImpressionData with type "other".
        if (AdjustAdImpressionData.isInit) {
            Adjust.trackEvent(new AdjustEvent(eventToken));
        } else {
            AdjustAdImpressionData.addAdImpressionData("other", eventToken, null, null);
        }

    }

    //Adjust内购上报接口
    //eventToken: Adjust后台生成的 事件唯一码
    //revenue: 支付金额
    //currency:币种 例：人民币--CNY
    public void logAdjustRevenueEvent(String eventToken, double revenue, String currency) {
        if (TextUtils.isEmpty(eventToken)) {
            AsdLog.LogE(TAG, "logAdjustRevenueEvent: token不能为空");
            return;
        }
        // The revenue is passed to AdjustAdImpressionData as text, e.g. 0.99 as "0.99", and the
        // same event is also tracked directly with Adjust right after.
        AdjustAdImpressionData.addAdImpressionData("revenue", eventToken, String.valueOf(revenue), currency);
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.setRevenue(revenue, currency);
        Adjust.trackEvent(adjustEvent);
    }

    //Adjust广告内收的上报 自己手动调用
    //revenue: 广告收益数据
    public void logAdjustAdsRevenue(JSONObject revenue) {
        // A null payload is ignored. Anything else is sent with Adjust's MoPub ad revenue source.
        if (revenue != null) {
            Adjust.trackAdRevenue(AdjustConfig.AD_REVENUE_MOPUB, revenue);
        }
    }

    /**
     * UnityPlayer is reached through reflection, so this class compiles without the Unity library.
     * Outside Unity the lookup fails and is only logged.
     */
    private void sendUnityMsg(String gameObjectName, String gameObjectFuncName, String responseResult) {
        // Both names must be non-null. An empty name skips the send.
        if (gameObjectName.length() == 0 || gameObjectFuncName.length() == 0) {
            return;
        }
        try {
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Method sendMessage = unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
            sendMessage.invoke(null, gameObjectName, gameObjectFuncName, responseResult);
        } catch (Exception exception) {
            Log.e(TAG, "sendUnityMessage: 异常");
        }
    }

    //Adjust 聚合参数上报，等待服务器返回后转发给unity
    //gameObjectName: unity中接受消息的对象名称
    //gameObjectFuncName: 接受消息对象的方法名称
    public void uploadAdjustUserDataToServer(String gameObjectName, String gameObjectFuncName) {
        // DEBUG_MODEL here only controls whether the parameter map is logged.
        boolean isDebug = readValueFromManifestForBool(Objects.requireNonNull(DeviceUtil.getApplication()), "DEBUG_MODEL");
        // A LinkedHashMap keeps the parameters in insertion order.
        LinkedHashMap objectMap = new LinkedHashMap<>();
        objectMap.put("packageName", DeviceUtil.getPackageName());
        objectMap.put("deviceType", "android");
        objectMap.put("androidId", DeviceUtil.getAndroidId());
        objectMap.put("oaId", AnalyticsPrefers.getUserOAID(DeviceUtil.getApplication()));
        // A fresh random UUID is generated on every call, so android_uuid differs between uploads.
        objectMap.put("android_uuid", UUID.randomUUID().toString());
        objectMap.put("api_level", Build.VERSION.SDK_INT + "");
        objectMap.put("api_version", DeviceUtil.getVersionName());
        objectMap.put("created_at", DeviceUtil.getCreateDate());
        objectMap.put("device_id", DeviceUtil.getDeviceId());
        objectMap.put("device_name", Build.BRAND);
        objectMap.put("device_type", DeviceUtil.isTablet());
        objectMap.put("event_buffering_enabled", "0");
        objectMap.put("gps_adid", AnalyticsPrefers.getUserGAID(DeviceUtil.getApplication()));
        objectMap.put("imei", DeviceUtil.getIMEI(1));
        objectMap.put("imeis", DeviceUtil.getIMEI(0));
        objectMap.put("initiated_by", "sdk");
        if (isDebug)
            AsdLog.LogE("Adjust", "上传的参数" + objectMap.toString());
        // enqueue runs the request on OkHttp's background threads, so both callbacks, and the
        // Unity messages they send, happen off the calling thread.
        HttpManager.getSingleInstance().getApi("post", "/csl/user/open/strategy", objectMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AsdLog.LogE(TAG, "AdjustReport异常" + e.getMessage());
                // Network failure sends Unity a fixed JSON reply with code 1001 and strategy "-2",
                // so the game always gets an answer.
                String msg = "{\n" + "    \"code\": 1001,\n" + "    \"msg\": \"服务器链接异常\",\n" + "    \"records\": {\n" + "        \"networkName\": \"\",\n" + "        \"campaignName\": \"\",\n" + "        \"strategy\": \"-2\",\n" + "        \"adGroup\": \"\",\n" + "        \"creative\": \"\"\n" + "    }\n" + "}";
                sendUnityMsg(gameObjectName, gameObjectFuncName, msg);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A 2xx response forwards the raw body to Unity. A 2xx response with a null
                    // body sends nothing.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            String msg = response.body().string();
                            AsdLog.LogE(TAG, "AdjustReport  response =  " + msg);
                            sendUnityMsg(gameObjectName, gameObjectFuncName, msg);
                        }
                    } else {
                        AsdLog.LogE(TAG, "AdjustReport 服务器异常");
                        // Non-2xx responses close the response and send the same code 1001 /
                        // strategy "-2" reply as a network failure.
                        response.close();
                        String msg = "{\n" + "    \"code\": 1001,\n" + "    \"msg\": \"服务器链接异常\",\n" + "    \"records\": {\n" + "        \"networkName\": \"\",\n" + "        \"campaignName\": \"\",\n" + "        \"strategy\": \"-2\",\n" + "        \"adGroup\": \"\",\n" + "        \"creative\": \"\"\n" + "    }\n" + "}";
                        sendUnityMsg(gameObjectName, gameObjectFuncName, msg);
                    }
                } catch (Exception e) {
                    AsdLog.LogE(TAG, "msg == " + e.getMessage());
                }
            }
        });
    }

    /**
     * Returns null for null, empty or malformed text, so callers must handle null.
     */
    public JSONObject convertJsonStringToJsonObject(String jsonString) {


        if ((jsonString != null) && (!TextUtils.isEmpty(jsonString))) {

            try {
                return new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    //读取AndroidManifest文件中meta-data节点的name值
    //对应显示的值是什么,例:DEBUG_MODEL,则该方法返回DEBUG_MODEL对应的value值
    public String readValueFromManifestToString(Context context, String key) {
        // The default "" is returned if the lookup throws, including when the app has no meta-data
        // at all. A missing key with meta-data present gives Bundle.getString's null.
        String value = "";
        PackageManager packageManager = context.getPackageManager();

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = applicationInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    //同步oaid到sp中
    private void setOaId(Context context) {
        String userOAID = AnalyticsPrefers.getUserOAID(context);
        // Fetches the OAID only when none is cached. The helper's callback stores it later,
        // asynchronously.
        if (TextUtils.isEmpty(userOAID)) {
            OaidHelper.getOaid(context, oaid -> {
                AnalyticsPrefers.setUserOAID(context, oaid);
            });
        }
    }

    //读取AndroidManifest文件中meta-data节点的布尔值,读取失败时返回false
    public boolean readValueFromManifestForBool(Context context, String key) {
        // Returns false when the key is absent, when the app has no meta-data (the null
        // dereference is caught), or when the package lookup fails.
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
    }

    //转换为Bundle
    //例:{"name":"wahaha"}===转换为Bundle{"name":wahaha}
    public Bundle convertJsonToBundle(String jsonString) {

        // Stays null for null or empty input. Malformed JSON yields the empty Bundle created
        // before parsing.
        Bundle bundle = null;

        if ((jsonString != null) && (!TextUtils.isEmpty(jsonString))) {

            try {
                bundle = new Bundle();

                JSONObject jsonObject = new JSONObject(jsonString);

                Iterator<String> iter = jsonObject.keys();

                while (iter.hasNext()) {

                    String key = iter.next();

                    // Every value is stored as a string. {"n":5} becomes n="5", and a nested
                    // object becomes its JSON text.
                    bundle.putString(key, String.valueOf(jsonObject.get(key)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bundle;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Adjust.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Adjust.onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
