/* Stand-in for the ReYun tracking SDK (an ad service, not rebuilt here): it answers an organic install. */
package com.reyun.tracking.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class Tracking {
    private static final String TAG = "ReYun";
    private static String deviceId;

    public interface IAttributionQueryListener {
        void onComplete(int code, String result);
    }

    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        Log.d(TAG, "init appKey=" + appKey + " channel=" + channelId);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /** The attribution query answers 200 and an organic result. */
    public static void setAttributionQueryListener(IAttributionQueryListener listener) {
        // Whatever the install, this stub answers 200 with an organic result on the main thread,
        // where the ReYun SDK gets the attribution from its service over the network.
        new Handler(Looper.getMainLooper()).post(() -> {
            String result = "{\"info\":{\"result\":\"organic\"}}";
            Log.d(TAG, "attribution 200 " + result);
            listener.onComplete(200, result);
        });
    }

    public static void setEvent(String eventName) {
        Log.d(TAG, "setEvent " + eventName);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.d(TAG, "setRegisterWithAccountID " + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        Log.d(TAG, "setPayment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
    }
}
