/* Stand-in for the Adjust attribution SDK (an ad service, not rebuilt here): it answers an organic install. */
package com.adjust.sdk.imei;

import android.util.Log;

public class AdjustImei {
    public static void readImei() {
        // Only logs; real Adjust turns on IMEI reading.
        Log.d("Adjust", "readImei");
    }
}
