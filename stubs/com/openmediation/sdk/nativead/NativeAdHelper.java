/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk.nativead;

import com.openmediation.sdk.StandIn;

/** The share of the screen the native ad takes: the stand-in's blank ad only logs it. */
public class NativeAdHelper {
    private static final NativeAdHelper INSTANCE = new NativeAdHelper();

    public static NativeAdHelper instance() {
        return INSTANCE;
    }

    public void setWidthRatio(float widthRatio) {
        StandIn.log("Native widthRatio " + widthRatio);
    }

    public void setHeightRatio(float heightRatio) {
        StandIn.log("Native heightRatio " + heightRatio);
    }
}
