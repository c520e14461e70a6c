/* Stand-in for the Adjust attribution SDK (an ad service, not rebuilt here): it answers an organic install. */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";
    public static final String AD_REVENUE_MOPUB = "mopub";

    final String appToken;
    final String environment;
    String defaultTracker;
    double delayStart;
    OnAttributionChangedListener attributionListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    /**
     * The app secret is ignored here, unlike Adjust's own config, which stores it for its
     * requests.
     */
    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
    }

    public void setDelayStart(double delayStart) {
        this.delayStart = delayStart;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }

    public void setDefaultTracker(String defaultTracker) {
        this.defaultTracker = defaultTracker;
    }

    /**
     * The level is ignored here, unlike Adjust, which applies it to its logger.
     */
    public void setLogLevel(LogLevel logLevel) {
    }
}
