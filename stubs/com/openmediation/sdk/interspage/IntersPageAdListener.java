/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk.interspage;

import com.openmediation.sdk.interstitial.InterstitialAdListener;

/** The inters page reports through the same methods as the interstitial. */
public interface IntersPageAdListener extends InterstitialAdListener {
}
