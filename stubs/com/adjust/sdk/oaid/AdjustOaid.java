/* Stand-in for the Adjust attribution SDK (an ad service, not rebuilt here): it answers an organic install. */
package com.adjust.sdk.oaid;

import android.util.Log;

public class AdjustOaid {
    public static void readOaid() {
        // Only logs; real Adjust turns on OAID reading.
        Log.d("Adjust", "readOaid");
    }
}
