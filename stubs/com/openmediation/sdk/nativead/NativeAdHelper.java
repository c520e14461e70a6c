/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk.nativead;

import com.openmediation.sdk.StandIn;

/** The share of the screen the native ad takes. */
public class NativeAdHelper {
    private static final NativeAdHelper INSTANCE = new NativeAdHelper();
    private float widthRatio;
    private float heightRatio;

    public static NativeAdHelper instance() {
        return INSTANCE;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        StandIn.log("Native widthRatio " + widthRatio);
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        StandIn.log("Native heightRatio " + heightRatio);
    }
}
