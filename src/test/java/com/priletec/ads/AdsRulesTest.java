/*
 * Checks the ads rules under Robolectric. It covers eCPM formatting and the GDPR country check,
 * which uses the real country when one is set and the default locale otherwise. It also checks the
 * once-a-day first-day and retention flags kept in shared preferences, and whether interstitial
 * close events reach the tracked records depending on the EVENT_ID meta-data switch.
 */
package com.priletec.ads;

import static com.priletec.GameHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest {
    /**
     * Taken when the test class is created so restoreLocale can undo Locale.setDefault; the
     * default locale is JVM-wide and would otherwise leak into later tests.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void ecpmIsRevenueTimesAThousand() {
        // Revenue times 1000: 0.0025 gives 2.5; text that is not a number, such as n/a, yields 0
        // rather than an exception.
        assertEquals("2.5", AppUtils.getDecimalFormat("0.0025"));
        assertEquals("0", AppUtils.getDecimalFormat("0"));
        assertEquals("0", AppUtils.getDecimalFormat("n/a"));
    }

    @Test
    public void gdprCountryComesFromTheRealCountryElseTheLocale() throws Exception {
        start(gameMetaData());
        Locale.setDefault(Locale.GERMANY);
        assertTrue(AppUtils.checkGDPRCountry());
        // A real country set on AdsManager wins over the German locale: BR is outside GDPR, while
        // lowercase ch still counts, so the match ignores case.
        AdsManager.instance().setRealCountry("BR");
        assertFalse(AppUtils.checkGDPRCountry());
        AdsManager.instance().setRealCountry("ch");
        assertTrue(AppUtils.checkGDPRCountry());
        // An empty real country makes the check fall back to the locale again, so switching it to
        // US turns the answer false.
        AdsManager.instance().setRealCountry("");
        Locale.setDefault(Locale.US);
        assertFalse(AppUtils.checkGDPRCountry());
    }

    @Test
    public void firstDayAndRetentionComeOnceOnTheirDay() throws Exception {
        Activity activity = start(gameMetaData());
        assertFalse(AdsPrefers.onRetentionEvent(activity));
        assertTrue(AdsPrefers.onFirstDayEvent(activity));
        assertFalse(AdsPrefers.onFirstDayEvent(activity));

        SharedPreferences prefs = activity.getSharedPreferences("priletec_ads", 0);
        long installDay = prefs.getLong("install_day", 0);
        // Moving install_day back by one acts as the next day: retention fires once, and a second
        // call on that day returns false.
        prefs.edit().putLong("install_day", installDay - 1).commit();
        assertTrue(AdsPrefers.onRetentionEvent(activity));
        assertFalse(AdsPrefers.onRetentionEvent(activity));

        // Even with the one-shot flags cleared, two days after install neither event fires, so
        // each one belongs to its own day only.
        prefs.edit().clear().putLong("install_day", installDay - 2).commit();
        assertFalse(AdsPrefers.onRetentionEvent(activity));
        assertFalse(AdsPrefers.onFirstDayEvent(activity));
    }

    @Test
    public void detailedAdEventsFollowTheEventIdSwitch() throws Exception {
        Bundle metaData = gameMetaData();
        metaData.putBoolean("EVENT_ID", false);
        Activity activity = start(metaData);
        AdsManager.instance().initAds(activity);
        idle();
        AdsManager.instance().showInterstitial(activity, "a");
        idle();
        assertTrue(adsEvents().contains("INTERSTITIAL_CLOSE"));
        assertTrue(records("track", "INTERSTITIAL_CLOSE").isEmpty());

        // The test expects the changed switch to apply to the next interstitial without calling
        // initAds again.
        metaData.putBoolean("EVENT_ID", true);
        setMetaData(metaData);
        AdsManager.instance().showInterstitial(activity, "b");
        idle();
        assertEquals(1, records("track", "INTERSTITIAL_CLOSE").size());
    }
}
