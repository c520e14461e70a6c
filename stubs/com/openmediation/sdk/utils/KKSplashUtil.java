/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk.utils;

import android.app.Activity;

import com.openmediation.sdk.OmAds;

public class KKSplashUtil {
    /** A splash requested before the mediation's init needs the local splash set up first. */
    public static boolean isLocalSplash(Activity activity) {
        return !OmAds.isInit();
    }
}
