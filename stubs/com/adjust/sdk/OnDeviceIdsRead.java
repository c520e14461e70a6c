/* Stand-in for the Adjust attribution SDK (an ad service, not rebuilt here): it answers an organic install. */
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
