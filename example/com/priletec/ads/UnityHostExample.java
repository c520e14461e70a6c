/*
 * Drives the library the way a game host does, inside a Robolectric test. It starts a local
 * strategy HTTP server and writes the app's manifest meta-data, with SERVER_URL pointing at that
 * server, then builds an Activity. It then calls the Analytics setup methods and the AdsManager
 * load and show methods in the order a game would, idling the main looper after each call that
 * posts work. At the end it stops the server and prints the log lines tagged Unity and
 * ThinkingAnalytics, which are the output to read.
 */
package com.priletec.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.priletec.analytics.Analytics;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import strategy.StrategyServer;

/**
 * The game's part: sets the game's manifest meta-data, then calls Analytics and AdsManager as Unity does
 * through JNI, and prints the whole log, then what reached Unity and the ThinkingData records.
 * Run it with `mvn -B test -Dtest=UnityHostExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * Runs the tasks queued on the main looper, so callbacks posted by the previous call have run
     * before the next step prints its header.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints a header before each call, so the log lines that follow can be matched to the call
     * that caused them.
     */
    private static void step(String call) {
        System.out.println("\n== Unity calls " + call);
    }

    @Test
    public void playTheGamesPart() throws Exception {
        // Copies every android.util.Log line to standard output, so the full log appears between
        // the step headers.
        ShadowLog.stream = System.out;
        // The server is started on port 0, and the port it actually listens on is read back below
        // for SERVER_URL.
        HttpServer strategyServer = StrategyServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("om_app_id", "example_app_key");
        metaData.putString("CHANNEL_NAME", "googleplay");
        metaData.putBoolean("DEBUG_MODEL", true);
        metaData.putBoolean("EVENT_ID", true);
        // HttpManager builds its request URLs from SERVER_URL, so analytics requests go to the
        // local server.
        metaData.putString("SERVER_URL", "http://127.0.0.1:" + strategyServer.getAddress().getPort());
        // Each token key gets its own name plus "_token" as its value, e.g. in_im becomes
        // "in_im_token", so a token seen in the log shows which key it came from.
        for (String key : new String[]{"in_im", "re_im", "sp_im", "ba_im", "na_im", "inp_im", "first_im", "remain", "adjust_im_revenue"}) {
            metaData.putString(key, key + "_token");
        }
        // Writes the bundle into the package info Robolectric serves for this app, so manifest
        // reads see these values; it must run before any init call reads them.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Analytics analytics = Analytics.instance();
        step("Analytics.initThinkingData + setThinkingDataDebugLog");
        analytics.initThinkingData(app, "example_thinking_app_id");
        analytics.setThinkingDataDebugLog();
        step("Analytics.initAdjust");
        analytics.initAdjust(app, "example_adjust_token", "");
        idle();
        step("Analytics.initReyun");
        analytics.initReyun(activity, "example_reyun_key", "googleplay");
        idle();
        step("Analytics.initAppsFlyer");
        analytics.initAppsFlyer(app, "example_af_dev_key");
        idle();
        step("Analytics.uploadAdjustUserDataToServer");
        analytics.uploadAdjustUserDataToServer("GameManager", "OnStrategy");
        // Waits in real time rather than idling the looper, checking up to 100 times at 100 ms
        // intervals (about 10 seconds) for a Unity line starting with GameManager; if none
        // appears, the run simply continues.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("Unity").stream().noneMatch(l -> l.msg.startsWith("GameManager")); i++) {
            Thread.sleep(100);
        }

        AdsManager ads = AdsManager.instance();
        step("AdsManager.initAds");
        ads.initAds(activity);
        idle();
        step("AdsManager.showBanner");
        ads.showBanner(activity, false);
        idle();
        step("AdsManager.showInterstitial");
        ads.showInterstitial(activity, "level_end");
        idle();
        step("AdsManager.showRewardVideo");
        ads.showRewardVideo(activity, "double_coins");
        idle();
        step("AdsManager.loadSplash + showSplash");
        ads.loadSplash(activity, false);
        idle();
        ads.showSplash(activity);
        idle();
        step("AdsManager.loadNativeAd + showNativeAd");
        ads.loadNativeAd(activity, 0.1, 0.5);
        idle();
        ads.showNativeAd(activity, 0.1, 0.5);
        idle();
        step("AdsManager.getGDPRStatus");
        // getGDPRStatus returns its value directly, so it is printed here rather than read from
        // the log.
        System.out.println("getGDPRStatus() = " + ads.getGDPRStatus());
        // Stops the server with no delay before anything is printed, so no further requests add
        // lines to the report.
        strategyServer.stop(0);

        System.out.println("\n== What reached Unity");
        // Each Unity line is one message delivered to the game; the ThinkingAnalytics lines are
        // the records logged after setThinkingDataDebugLog.
        ShadowLog.getLogsForTag("Unity").forEach(l -> System.out.println(l.msg));
        System.out.println("\n== ThinkingData records");
        ShadowLog.getLogsForTag("ThinkingAnalytics").forEach(l -> System.out.println(l.msg));
    }
}
