/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk.core;

import com.openmediation.sdk.OmAds;
import com.openmediation.sdk.StandIn;

public class OmManager {
    private static final OmManager INSTANCE = new OmManager();
    private boolean gdprConsent;

    public static OmManager getInstance() {
        return INSTANCE;
    }

    public boolean isInit() {
        return OmAds.isInit();
    }

    public boolean getGDPRConsent() {
        return gdprConsent;
    }

    public void setGDPRConsent(boolean consent) {
        StandIn.log("setGDPRConsent " + consent);
        gdprConsent = consent;
    }
}
