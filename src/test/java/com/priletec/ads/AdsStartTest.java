/*
 * Checks that AdsManager.initAds reports its progress to the game. With full meta-data, INIT_ADS
 * comes first, INIT_SUCCEED follows and hasInitAds turns true. Without om_app_id, the state
 * listener hears nothing but INIT_FAIL.
 */
package com.priletec.ads;

import static com.priletec.GameHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsStartTest {

    @Test
    public void initAdsTellsTheGameItStartedAndSucceeded() throws Exception {
        Activity activity = start(gameMetaData());
        AdsManager.instance().initAds(activity);
        idle();
        assertEquals("INIT_ADS", adsEvents().get(0));
        assertTrue(adsEvents().contains("INIT_SUCCEED"));
        assertTrue(AdsManager.instance().hasInitAds());
    }

    @Test
    public void initAdsWithoutAppIdFails() throws Exception {
        Bundle metaData = gameMetaData();
        metaData.remove("om_app_id");
        Activity activity = start(metaData);
        List<String> states = new ArrayList<>();
        // The listener collects event names only; the exact-list assertion below proves INIT_FAIL
        // is the single state it receives when the app id is missing.
        AdsManager.instance().setAdsStateChangeListener((event, msg) -> states.add(event));
        AdsManager.instance().initAds(activity);
        idle();
        assertEquals(List.of("INIT_FAIL"), states);
        assertFalse(adsEvents().contains("INIT_SUCCEED"));
    }
}
