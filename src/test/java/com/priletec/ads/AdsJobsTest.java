/*
 * Checks the AdsManager flows end to end under Robolectric. Each test starts from a fresh library
 * with the game's meta-data, initializes Adjust and the ads, then drives one ad kind. It asserts
 * on what reached Unity, the Adjust, ReYun and ThinkingData logs, and the views the manager added.
 * Private fields are read by reflection, and every call that posts work is followed by idle() or
 * idleFor before the checks.
 */
package com.priletec.ads;

import static com.priletec.GameHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priletec.analytics.Analytics;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {
    private Activity activity;
    private AdsManager ads;
    /**
     * Records each event name passed to the state listener, so a test can check it alongside what
     * Unity received.
     */
    private final List<String> states = new ArrayList<>();

    @Before
    public void startAds() throws Exception {
        activity = start(gameMetaData());
        ads = AdsManager.instance();
        ads.setAdsStateChangeListener((event, msg) -> states.add(event));
        Analytics.instance().initAdjust(activity.getApplication(), "app_token", "");
        ads.initAds(activity);
        idle();
    }

    /**
     * Reads a private field of the current AdsManager by name; a renamed field fails the test with
     * NoSuchFieldException.
     */
    private Object field(String name) throws Exception {
        java.lang.reflect.Field field = AdsManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(ads);
    }

    /** The first commit's ads event and the two that follow it. */
    private List<String> eventsAfter(String first) {
        List<String> events = adsEvents();
        // lastIndexOf picks the latest occurrence, so events from earlier loads are skipped, and
        // the sublist stops at the end of the list when fewer than three events follow.
        int start = events.lastIndexOf(first);
        return events.subList(start, Math.min(start + 3, events.size()));
    }

    @Test
    public void bannerLoadsShowsAndIsClicked() throws Exception {
        // false places the banner at the bottom edge; the later call with true moves the same
        // container to the top.
        ads.showBanner(activity, false);
        idle();
        ViewGroup container = (ViewGroup) field("bannerContainer");
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(List.of("BANNER_LOADED", "BANNER_IMPRESSION"), eventsAfter("BANNER_LOADED"));
        // ba_im is the banner token key, which gameMetaData sets to "tok_ba_im".
        assertTrue(adjust().contains("trackEvent token=tok_ba_im"));
        assertEquals("banner", impressions().get(0).getString("adtype"));

        // Clicks the first child of the container and checks BANNER_CLICK right away, with no idle
        // in between.
        container.getChildAt(0).performClick();
        assertTrue(adsEvents().contains("BANNER_CLICK"));

        ads.showBanner(activity, true);
        idle();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        ads.hideBanner();
        idle();
        // hideBanner empties the container, and the same container object is still in use.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bannerWithoutIdLoadsNothing() {
        // With an empty banner id, showBanner must not produce BANNER_LOADED.
        ads.mBannerId = "";
        ads.showBanner(activity, true);
        idle();
        assertFalse(adsEvents().contains("BANNER_LOADED"));
    }

    @Test
    public void interstitialShowsAndSendsItsImpression() throws Exception {
        assertTrue(ads.hasInterstitial(activity));
        ads.showInterstitial(activity, "level_end");
        idle();
        // The three events must follow each other directly, in this order.
        assertEquals(List.of("INTERSTITIAL_SHOW", "INTERSTITIAL_OPEN", "INTERSTITIAL_CLOSE"), eventsAfter("INTERSTITIAL_SHOW"));
        JSONObject impression = impressions().get(0);
        assertEquals("inter", impression.getString("adtype"));
        assertEquals("level_end", impression.getString("scenes"));
        assertEquals("StandIn", impression.getString("networkName"));
        assertEquals("StandIn_interstitial", impression.getString("instanceID"));
        // ecpm is compared as the string "0.0", as the JSON carries it.
        assertEquals("0.0", impression.getString("ecpm"));
        assertTrue(adjust().contains("trackEvent token=tok_in_im"));
    }

    @Test
    public void interstitialShownWhenNotReadyFails() {
        // The second show is issued before the looper runs the first; the failure must reach both
        // Unity and the state listener.
        ads.showInterstitial(activity, "a");
        ads.showInterstitial(activity, "b");
        idle();
        assertTrue(adsEvents().contains("INTERSTITIAL_FAILED"));
        assertTrue(states.contains("INTERSTITIAL_FAILED"));
    }

    @Test
    public void intersPageShowsAndSendsItsImpression() throws Exception {
        assertTrue(ads.hasIntersPage(activity));
        ads.showIntersPage(activity, "shop");
        idle();
        assertEquals(List.of("INTERSPAGE_SHOW", "INTERSPAGE_OPEN", "INTERSPAGE_CLOSE"), eventsAfter("INTERSPAGE_SHOW"));
        assertEquals("interspage", impressions().get(0).getString("adtype"));
        assertEquals("shop", impressions().get(0).getString("scenes"));
        assertTrue(adjust().contains("trackEvent token=tok_inp_im"));
    }

    @Test
    public void rewardVideoCompletes() throws Exception {
        assertTrue(ads.hasRewardVideo(activity));
        ads.showRewardVideo(activity, "double_coins");
        idle();
        assertEquals(List.of("REWARD_SHOW", "REWARD_OPEN", "REWARD_COMPLETE"), eventsAfter("REWARD_SHOW"));
        assertEquals("reward", impressions().get(0).getString("adtype"));
        assertTrue(adjust().contains("trackEvent token=tok_re_im"));
        // The first reward adds 1 to reward_im_times through a user_add record.
        assertEquals(1, records("user_add", null).get(0).getJSONObject("properties").getInt("reward_im_times"));

        // The extra id must reach the rewarded ad (logged as setExtId), and the second completion
        // brings the REWARD_COMPLETE count to two.
        ads.showRewardVideoVerify(activity, "deliver-7");
        idle();
        assertTrue(logs("OpenMediation").contains("Rewarded setExtId DS=deliver-7"));
        assertEquals(2, adsEvents().stream().filter("REWARD_COMPLETE"::equals).count());
    }

    @Test
    public void splashShowsAfterTheLogo() throws Exception {
        ads.loadSplash(activity, false);
        idle();
        // The logo is visible while the splash loads and gone after the splash impression.
        View logo = activity.findViewById(R.id.iv_logo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertTrue(adsEvents().contains("SPLASH_LOADED"));

        ads.showSplash(activity);
        idle();
        assertTrue(adsEvents().contains("SPLASH_IMPRESSION"));
        assertEquals("splash", impressions().get(0).getString("adtype"));
        assertEquals(View.GONE, logo.getVisibility());
        assertTrue(adjust().contains("trackEvent token=tok_sp_im"));
    }

    @Test
    public void splashWithoutParentOnlyLogs() {
        // The cast selects the ViewGroup overload; a null parent must only log the message and
        // never load.
        ads.loadSplash((ViewGroup) null);
        idle();
        assertTrue(logs("Ads").contains("splashView 父view不能为空"));
        assertFalse(adsEvents().contains("SPLASH_LOADED"));
    }

    @Test
    public void nativeLoadsShowsWhereAskedAndHides() throws Exception {
        ads.loadNativeAd(activity, 0.1, 0.5);
        idle();
        assertTrue(adsEvents().contains("NATIVE_LOADED"));
        assertTrue(ads.hasNative());

        ads.showNativeAd(activity, 0.1, 0.5);
        idle();
        View container = (View) field("mNativeContainer");
        assertEquals(View.VISIBLE, container.getVisibility());
        android.util.DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // The position is a fraction of the screen, truncated to int; for a 320×470 screen, x =
        // 320 × 0.1 = 32 and y = 470 × 0.5 = 235.
        assertEquals((int) (screen.widthPixels * 0.1), (int) container.getX());
        assertEquals((int) (screen.heightPixels * 0.5), (int) container.getY());
        assertTrue(adsEvents().contains("NATIVE_OPEN"));
        assertTrue(adjust().contains("trackEvent token=tok_na_im"));

        ads.hideNative();
        idle();
        // After hideNative, hasNative is false, so a new load is needed before the next show.
        assertFalse(ads.hasNative());
    }

    @Test
    public void nativeTaskEventReportsNativeData() throws Exception {
        // The inters-page record gets a different network name, so the checks below show that the
        // task event reads the native record.
        ads.mAdImpressionData.getIntersPageData().setAdNetworkName("OtherNetwork");
        ads.loadNativeAd(activity, 0.1, 0.5);
        idle();
        ads.showNativeAd(activity, 0.1, 0.5);
        idle();
        JSONObject task = null;
        for (JSONObject record : records("track", "task")) {
            // Keeps the last task whose action is imuserdata; if none was logged, task stays null
            // and the next line throws.
            if ("imuserdata".equals(record.getJSONObject("properties").optString("action"))) task = record.getJSONObject("properties");
        }
        assertEquals("StandIn", task.getString("ad_network_name"));
        assertEquals("native", task.getString("ad_type"));
        assertEquals("StandIn_game_native", task.getString("instance_id"));
    }

    @Test
    public void gdprStatusFollowsCountryAndConsent() throws Exception {
        // US is not in the GDPR list, so the status is true without consent; DE is, so the status
        // follows agreeGDPR, and the last user_set record must carry kk_gdpr_status true.
        ads.setRealCountry("US");
        assertTrue(ads.getGDPRStatus());
        ads.setRealCountry("DE");
        ads.agreeGDPR(false);
        assertFalse(ads.getGDPRStatus());
        ads.agreeGDPR(true);
        assertTrue(ads.getGDPRStatus());
        List<JSONObject> userSets = records("user_set", null);
        assertTrue(userSets.get(userSets.size() - 1).getJSONObject("properties").getBoolean("kk_gdpr_status"));
    }

    @Test
    public void firstDayAndRetentionTokens() throws Exception {
        // Two interstitials on install day send the first_im token only once, since
        // onFirstDayEvent returns true only on its first call that day.
        ads.showInterstitial(activity, "a");
        idle();
        ads.showInterstitial(activity, "b");
        idle();
        assertEquals(1, adjust().stream().filter("trackEvent token=tok_first_im"::equals).count());

        // Advances looper time by nine seconds so any delayed work runs; on install day the remain
        // token must not be sent.
        idleFor(9);
        assertFalse(adjust().contains("trackEvent token=tok_remain"));
        android.content.SharedPreferences prefs = activity.getSharedPreferences("priletec_ads", 0);
        // Moving install_day back one day makes today the day after install. commit() writes
        // before the restart that follows, after which the remain token must be sent exactly once.
        prefs.edit().putLong("install_day", prefs.getLong("install_day", 0) - 1).commit();
        activity = start(gameMetaData());
        Analytics.instance().initAdjust(activity.getApplication(), "app_token", "");
        AdsManager.instance().initAds(activity);
        idleFor(9);
        assertEquals(1, adjust().stream().filter("trackEvent token=tok_remain"::equals).count());
    }

    @Test
    public void impressionRevenueReachesAdjust() throws Exception {
        // A revenue of 0.0025 must give ecpm "2.5" (0.0025 × 1000) and an Adjust revenue event
        // with currency usd under the adjust_im_revenue token.
        ads.onImpression(null, new com.openmediation.sdk.ImpressionData("Banner", "StandIn", "u1", "p1", 0.0025, 0.01, "i"));
        ads.sendUnityAdImpressionData("Banner");
        assertEquals("2.5", impressions().get(0).getString("ecpm"));
        assertTrue(adjust().contains("trackEvent token=tok_adjust_im_revenue revenue=0.0025 currency=usd"));
    }

    @Test
    public void reYunCallsReachTracking() {
        ads.setTrackingEvent("level_up");
        ads.logReYunRegister("acc-1");
        ads.logReYunRevenue("acc-1", "order-9", "CNY", 6f);
        // The ReYun calls must be logged in call order, with the amount 6f printed as 6.0.
        assertEquals(List.of("setEvent level_up", "setRegisterWithAccountID acc-1", "setPayment acc-1 order-9 CNY 6.0"), logs("ReYun"));
    }
}
