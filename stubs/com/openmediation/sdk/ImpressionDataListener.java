/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk;

import com.openmediation.sdk.utils.error.Error;

public interface ImpressionDataListener {
    void onImpression(Error error, ImpressionData impressionData);
}
