/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk.nativead;

import android.view.View;

public class AdInfo {
    private final View adView;

    public AdInfo(View adView) {
        this.adView = adView;
    }

    public View getAdView() {
        return adView;
    }
}
