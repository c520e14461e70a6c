/*
 * Exercises the Analytics facade under Robolectric and reads back what each call produced through
 * the GameHost helpers: JSON records by type and event, log lines per tag, and calls made to
 * Adjust and Unity. Each test first starts a game activity from meta-data, which leaves
 * ThinkingData initialised. It then calls Analytics and runs idle() where SDK callbacks are posted
 * to the main looper. Analytics is held in a static singleton, so SDK state set up earlier in a
 * test stays visible to later calls in the same test.
 */
package com.priletec.analytics;

import static com.priletec.GameHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.priletec.analytics.thinking.ThinkingManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import strategy.StrategyServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {
    private Activity activity;
    private Application app;
    private Analytics analytics;

    @Before
    public void startGame() throws Exception {
        activity = start(gameMetaData());
        app = activity.getApplication();
        analytics = Analytics.instance();
    }

    /**
     * Newest record of that type and event; with no such record, get(-1) throws and the test fails
     * there.
     */
    private JSONObject last(String type, String eventName) throws Exception {
        List<JSONObject> records = records(type, eventName);
        return records.get(records.size() - 1);
    }

    /**
     * For user_* records, properties holds only the argument of that call, while #user holds the
     * whole merged profile, as ThinkingAnalyticsSDK.record builds them.
     */
    private JSONObject lastProperties(String type, String eventName) throws Exception {
        return last(type, eventName).getJSONObject("properties");
    }

    @Test
    public void thinkingDataStartsOnceAndRecordsNothingBeforeIt() throws Exception {
        analytics.initThinkingData(app, "second");
        // startGame already initialised ThinkingData, so a second init with another app id is
        // logged as a repeat.
        assertTrue(logs("Analytics").contains("请不要重复初始化数数"));

        // Clearing the singleton gives a fresh Analytics without a ThinkingData instance; both
        // calls must be refused with one log line each (two in total) and write no record.
        Analytics.instance = null;
        Analytics.instance().logThinkingDataEvent("too_early", new JSONObject());
        Analytics.instance().setThinkingDataUserProperty(new JSONObject());
        assertEquals(2, logs("Analytics").stream().filter("请先初始化数数"::equals).count());
        assertTrue(records("track", "too_early").isEmpty());
        assertTrue(records("user_set", null).isEmpty());
    }

    @Test
    public void eventsCarryTheirPropertiesAndDuration() throws Exception {
        analytics.logThinkingDataEvent("level", new JSONObject("{\"n\":3}"));
        assertEquals(3, lastProperties("track", "level").getInt("n"));
        analytics.logThinkingDataEvent("level", "{\"n\":4}");
        assertEquals(4, lastProperties("track", "level").getInt("n"));
        // A null properties object yields an empty properties record, so n from the earlier call
        // does not carry over.
        analytics.logThinkingDataEvent("level", (JSONObject) null);
        assertFalse(lastProperties("track", "level").has("n"));

        // timeEvent starts a timer for the name; the next track of that name adds #duration in
        // seconds and drops the timer.
        analytics.logThinkingDataTimeEvent("stage");
        analytics.logThinkingDataEvent("stage", (JSONObject) null);
        assertTrue(lastProperties("track", "stage").has("#duration"));
    }

    @Test
    public void userPropertiesAndIdentity() throws Exception {
        analytics.setThinkingDataUserProperty("{\"vip\":1}");
        analytics.setThinkingDataUserProperty(new JSONObject("{\"name\":\"a\"}"));
        // #user is the merged profile, so vip from the string overload and name from the
        // JSONObject overload both appear; the string comparison relies on keys keeping insertion
        // order.
        assertEquals("{\"vip\":1,\"name\":\"a\"}", last("user_set", null).getJSONObject("#user").toString());

        analytics.setThinkingDataUserOnceProperty(new JSONObject("{\"first\":\"x\"}"));
        analytics.setThinkingDataUserOnce("{\"first\":\"y\"}");
        analytics.setThinkingDataUserOnce(new JSONObject("{\"first\":\"z\"}"));
        // Set-once keeps the first value: x stays although y and z follow through both overloads.
        assertEquals("x", last("user_setOnce", null).getJSONObject("#user").getString("first"));

        analytics.setThinkingDataUserAdd(new JSONObject("{\"coins\":2}"));
        analytics.setThinkingDataUserAdd("{\"coins\":3}");
        // Adds sum per key in the profile: 2 + 3 gives 5.
        assertEquals(5, last("user_add", null).getJSONObject("#user").getInt("coins"));

        analytics.deleteThinkingDataUser();
        // Deleting the user empties the profile, so the record's #user has no keys.
        assertEquals(0, last("user_del", null).getJSONObject("#user").length());

        analytics.setThinkingDataUserSuperProperty("{\"server\":\"eu\"}");
        analytics.logThinkingDataEvent("a", (JSONObject) null);
        assertEquals("eu", lastProperties("track", "a").getString("server"));
        // Once the super property is unset, later events no longer carry server.
        analytics.unSetThinkingDataUserSuperProperty("server");
        analytics.logThinkingDataEvent("a", (JSONObject) null);
        assertFalse(lastProperties("track", "a").has("server"));

        analytics.setThinkingDataUserID("acc-1");
        analytics.logThinkingDataEvent("a", (JSONObject) null);
        assertEquals("acc-1", last("track", "a").getString("#account_id"));
        // After logout, later records carry no #account_id.
        analytics.setThinkingDataLogout();
        analytics.logThinkingDataEvent("a", (JSONObject) null);
        assertFalse(last("track", "a").has("#account_id"));

        analytics.setThinkingDataVisitorID("visitor-9");
        // Empty ids are expected to be ignored: the distinct id stays visitor-9 and no account id
        // comes back.
        analytics.setThinkingDataVisitorID("");
        analytics.setThinkingDataUserID("");
        assertEquals("visitor-9", analytics.getThinkingDataDistinctId());
        analytics.logThinkingDataEvent("a", (JSONObject) null);
        assertEquals("visitor-9", last("track", "a").getString("#distinct_id"));
        assertFalse(last("track", "a").has("#account_id"));
    }

    @Test
    public void organicAdjustAttributionSetsTheUserSource() throws Exception {
        // An empty network name leaves attribution to Adjust's callback. After idle, Organic is
        // written to the user source, the set-once source, the stored track network and the
        // tracker_network super property.
        analytics.initAdjust(app, "app_token", "");
        // Once Adjust is initialised, events go straight to it, unlike the early event in
        // adjustInChinaSendsTheKeptEventsOnce, which is held.
        analytics.logAdjustEvent("after_init");
        assertTrue(adjust().contains("trackEvent token=after_init"));
        idle();
        assertEquals("Organic", lastProperties("user_set", null).getString(Analytics.USER_SOURCE));
        assertEquals("Organic", lastProperties("user_setOnce", null).getString(Analytics.USER_ONCE_SOURCE));
        assertEquals("Organic", AnalyticsPrefers.getTrackNetwork(app));
        analytics.logThinkingDataEvent("a", (JSONObject) null);
        assertEquals("Organic", lastProperties("track", "a").getString("tracker_network"));
        // An organic attribution has no campaign, so tracker_campaign is absent from the event.
        assertFalse(lastProperties("track", "a").has("tracker_campaign"));
        assertEquals("Organic", analytics.getAdjustNetWorkName());

        // setAdjustNetwork overwrites the stored track network.
        analytics.setAdjustNetwork("Unity Ads");
        assertEquals("Unity Ads", AnalyticsPrefers.getTrackNetwork(app));
    }

    @Test
    public void adjustWithNetworkNameTakesTheDefaultTracker() throws Exception {
        analytics.initAdjust(app, "app_token", "Facebook");
        // With a network name, the user source is set before idle and Adjust is created with that
        // default tracker, while the stored track network stays empty.
        assertEquals("Facebook", lastProperties("user_set", null).getString(Analytics.USER_SOURCE));
        idle();
        assertTrue(adjust().stream().anyMatch(m -> m.startsWith("onCreate") && m.contains("defaultTracker=Facebook")));
        assertEquals("", AnalyticsPrefers.getTrackNetwork(app));
    }

    @Test
    public void adjustWithSecretAsksTheOaidOnceAndReportsTheResult() throws Exception {
        // This overload is expected to fetch an OAID and store it in prefs. Once attribution
        // arrives, it tracks INIT_ADJUST_RESULT with network and duration.
        analytics.initAdjust(app, "app_token", 1, 2, 3, 4, 5, false, "");
        idle();
        String oaid = AnalyticsPrefers.getUserOAID(app);
        assertFalse(TextUtils.isEmpty(oaid));
        JSONObject result = lastProperties("track", "INIT_ADJUST_RESULT");
        assertEquals("Organic", result.getString("network"));
        assertTrue(result.has("duration"));

        // With true the next result is not there after idle but appears after idleFor(6). The OAID
        // is asked only once (one MSA log line) and keeps its first value.
        analytics.initAdjust(app, "app_token", 1, 2, 3, 4, 5, true, "");
        idle();
        assertEquals(1, records("track", "INIT_ADJUST_RESULT").size());
        idleFor(6);
        assertEquals(2, records("track", "INIT_ADJUST_RESULT").size());
        assertEquals(1, logs("MSA").size());
        assertEquals(oaid, AnalyticsPrefers.getUserOAID(app));
    }

    @Test
    public void adjustInChinaSendsTheKeptEventsOnce() throws Exception {
        // Before any Adjust init, events are held instead of sent.
        analytics.logAdjustEvent("early");
        assertFalse(adjust().contains("trackEvent token=early"));
        List<AdjustAttribution> heard = new ArrayList<>();
        // The given listener hears the attribution and the held event is sent; the second init
        // must not send it again, so it appears exactly once.
        analytics.initAdjustInChina(app, new AdjustConfig(app, "app_token", AdjustConfig.ENVIRONMENT_SANDBOX), heard::add);
        idle();
        assertEquals("Organic", heard.get(0).network);
        analytics.initAdjustInChina(app, new AdjustConfig(app, "app_token", AdjustConfig.ENVIRONMENT_SANDBOX), heard::add);
        idle();
        assertEquals(1, adjust().stream().filter("trackEvent token=early"::equals).count());
    }

    @Test
    public void adjustEventsAndRevenue() throws Exception {
        // Empty tokens are refused with a log line and never reach Adjust, which the exact list at
        // the next assertion confirms.
        analytics.logAdjustEvent("");
        analytics.logAdjustRevenueEvent("", 1.5, "usd");
        assertTrue(logs("Analytics").containsAll(List.of("logAdjustEvent: token不能为空", "logAdjustRevenueEvent: token不能为空")));

        analytics.logAdjustRevenueEvent("buy", 1.5, "usd");
        analytics.logAdjustAdsRevenue(new JSONObject("{\"revenue\":0.01}"));
        assertEquals(List.of("trackEvent token=buy revenue=1.5 currency=usd", "trackAdRevenue mopub {\"revenue\":0.01}"), adjust());
        // Updating the impression data must not resend the revenue event, so token=buy is still
        // counted once.
        AdjustAdImpressionData.updateAdImpressionData();
        assertEquals(1, adjust().stream().filter(m -> m.contains("token=buy")).count());
    }

    @Test
    public void gaidFallsBackToTheAdjustId() {
        analytics.initAdjust(app, "app_token", "");
        List<String> ids = new ArrayList<>();
        // Adjust.getGoogleAdId reports a null advertising id here, so the callback is expected to
        // get Adjust's adid instead, exactly once.
        analytics.getGAID(activity, ids::add);
        idle();
        assertEquals(List.of(Adjust.getAdid()), ids);
        assertFalse(TextUtils.isEmpty(ids.get(0)));
    }

    @Test
    public void reYunGivesTheUserItsIdAndSource() throws Exception {
        // ReYun init tracks a task start and a task result with httpStatus 200. It gives the user
        // a ry_id and sets the source to lowercase organic.
        analytics.initReyun(activity, "reyun_key", "googleplay");
        idle();
        assertTrue(lastProperties("user_set", null).has("ry_id"));
        List<String> actions = new ArrayList<>();
        for (JSONObject task : records("track", "task")) actions.add(task.getJSONObject("properties").getString("action"));
        assertEquals(List.of("reyunstart", "reyunresult"), actions);
        assertEquals(200, lastProperties("track", "task").getInt("httpStatus"));
        JSONObject user = last("user_set", null).getJSONObject("#user");
        assertEquals("organic", user.getString(Analytics.USER_SOURCE));
        assertTrue(user.has("ry_id"));

        // A second init, now with the Application, runs again (two init log lines), and
        // tracker_network becomes organic.
        analytics.initReyun(app, "reyun_key", "googleplay");
        idle();
        assertEquals(2, logs("ReYun").stream().filter(m -> m.startsWith("init appKey=reyun_key")).count());
        analytics.logThinkingDataEvent("a", (JSONObject) null);
        assertEquals("organic", lastProperties("track", "a").getString("tracker_network"));
    }

    @Test
    public void appsFlyerReportsItsConversionData() throws Exception {
        analytics.initAppsFlyer(app, "dev_key");
        idle();
        // Exactly one INIT_AF record; the af_id set on the user must match the one in
        // INIT_AF_RESULT.
        assertEquals(1, records("track", "INIT_AF").size());
        String afId = lastProperties("user_set", null).getString("af_id");
        JSONObject result = lastProperties("track", "INIT_AF_RESULT");
        assertEquals("Organic", result.getString("af_status"));
        assertTrue(result.getBoolean("is_first_launch"));
        assertEquals(afId, result.getString("af_id"));
        analytics.logThinkingDataEvent("a", (JSONObject) null);
        assertEquals("Organic", lastProperties("track", "a").getString("tracker_network"));

        // a non-organic install: the network is the media source, not the status
        Field listener = AppsFlyerLib.class.getDeclaredField("listener");
        // setAccessible lets the test read the listener field whatever its access and replay a
        // second conversion callback.
        listener.setAccessible(true);
        ((AppsFlyerConversionListener) listener.get(AppsFlyerLib.getInstance())).onConversionDataSuccess(
                Map.of("af_status", "Non-organic", "media_source", "facebook_int", "campaign", "summer"));
        analytics.logThinkingDataEvent("a", (JSONObject) null);
        assertEquals("facebook_int", lastProperties("track", "a").getString("tracker_network"));
        assertEquals("summer", lastProperties("track", "a").getString("tracker_campaign"));

        // An empty dev key makes AppsFlyer report onConversionDataFail, recorded as INIT_AF_FAIL.
        analytics.initAppsFlyer(app, "");
        idle();
        assertEquals("onConversionDataFail", lastProperties("track", "INIT_AF_FAIL").getString("type"));

        analytics.logAppFlyerEvent("level_up");
        analytics.logAppFlyerRevenue("purchase", 0.99, "USD");
        List<String> events = logs("AppsFlyer");
        // An event without values logs null. The revenue map's order is not fixed, so both key
        // orders are accepted.
        assertTrue(events.contains("logEvent level_up null"));
        assertTrue(events.contains("logEvent purchase {af_revenue=0.99, af_currency=USD}")
                || events.contains("logEvent purchase {af_currency=USD, af_revenue=0.99}"));
    }

    private String unityAnswer() throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds, for a message to Unity; if none
        // comes, get(0) throws and the test fails.
        for (int i = 0; i < 100 && unity().isEmpty(); i++) Thread.sleep(100);
        return unity().get(0);
    }

    @Test
    public void strategyUploadForwardsTheServersAnswer() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = StrategyServer.start(0);
        try {
            Bundle metaData = gameMetaData();
            metaData.putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort());
            setMetaData(metaData);
            // received is static and may hold bodies from earlier tests, so its size before the
            // upload marks where this request lands.
            int before = StrategyServer.received.size();
            analytics.uploadAdjustUserDataToServer("GameManager", "OnStrategy");
            String answer = unityAnswer();
            // The reply reaches Unity as object.method followed by the server body, for example
            // GameManager.OnStrategy: {"code":0,...}.
            assertTrue(answer.startsWith("GameManager.OnStrategy: {\"code\":0"));
            JSONObject sent = new JSONObject(StrategyServer.received.get(before));
            assertEquals("com.priletec.ads", sent.getString("packageName"));
            assertEquals("android", sent.getString("deviceType"));
            assertEquals("sdk", sent.getString("initiated_by"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void strategyUploadWithoutServerSendsTheFailure() throws Exception {
        // Starting and then stopping the server yields a port with no listener, so the upload
        // fails and the game is told code 1001.
        HttpServer server = StrategyServer.start(0);
        server.stop(0);
        Bundle metaData = gameMetaData();
        metaData.putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort());
        setMetaData(metaData);
        analytics.uploadAdjustUserDataToServer("GameManager", "OnStrategy");
        // Removing the object.method prefix leaves JSON whose code is 1001.
        assertEquals(1001, new JSONObject(unityAnswer().substring("GameManager.OnStrategy: ".length())).getInt("code"));
    }

    @Test
    public void conversionsAndManifestReads() throws Exception {
        // Invalid or empty JSON gives null instead of throwing; bundle values become strings, so
        // n=2 is read back as "2".
        assertNull(analytics.convertJsonStringToJsonObject("not json"));
        assertNull(analytics.convertJsonStringToJsonObject(""));
        Bundle bundle = analytics.convertJsonToBundle("{\"name\":\"wahaha\",\"n\":2}");
        assertEquals("wahaha", bundle.getString("name"));
        assertEquals("2", bundle.getString("n"));
        assertNull(analytics.convertJsonToBundle(null));

        // These reads use the meta-data from startGame: a missing string comes back empty or null,
        // and a missing boolean comes back false.
        assertEquals("googleplay", analytics.readValueFromManifestToString(app, "CHANNEL_NAME"));
        assertTrue(TextUtils.isEmpty(analytics.readValueFromManifestToString(app, "missing")));
        assertTrue(analytics.readValueFromManifestForBool(app, "DEBUG_MODEL"));
        assertFalse(analytics.readValueFromManifestForBool(app, "missing"));
    }

    @Test
    public void activityLifecycleReachesAdjust() {
        analytics.initAdjust(app, "app_token", "");
        // The activity is driven through setup then pause; indexOf gives -1 for a missing call, so
        // the contains check rules out a missing onResume that would pass the ordering test.
        Robolectric.buildActivity(Activity.class).setup().pause();
        List<String> calls = adjust();
        assertTrue(calls.indexOf("onResume") < calls.indexOf("onPause"));
        assertTrue(calls.contains("onResume"));
    }

    @Test
    public void taskEventsTakeOnlyJsonArgs() throws Exception {
        // Extra args that are not JSON are dropped, so the task properties hold only page,
        // content, action and result.
        ThinkingManager.instance().logTaskEventWithPageAds("p", "c", "a", false, "not json");
        assertEquals("{\"page\":\"p\",\"content\":\"c\",\"action\":\"a\",\"result\":false}", lastProperties("track", "task").toString());
        ThinkingManager.instance().logClickEventWithPageAds("p", "c", "a", "{\"ad_type\":\"banner\"}");
        assertEquals("banner", lastProperties("track", "click").getString("ad_type"));
    }
}
