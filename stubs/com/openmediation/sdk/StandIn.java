/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.openmediation.sdk.utils.AdScenesManager;

/** Shared by the stand-in's classes: main-Looper posting, logging and impressions of the blank test ad. */
public class StandIn {
    public static final String TAG = "OpenMediation";
    public static final String NETWORK = "StandIn";

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /** Tells the impression listeners about one impression of the test ad (revenue 0). */
    public static void impression(String placementAdType, String placementId) {
        ImpressionData data = new ImpressionData(placementAdType, NETWORK, NETWORK + "_" + placementId,
                placementId, 0, 0, NETWORK + " test ad");
        AdScenesManager.instance().record(data);
        log("impression " + data);
        for (ImpressionDataListener listener : OmAds.impressionListeners) {
            listener.onImpression(null, data);
        }
    }

    /** A blank test ad view: its impression is told once it is attached to a window, a click on it is a click. */
    public static View testAdView(Context context, String placementAdType, String placementId,
                                  Runnable onShowed, Runnable onClicked) {
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(320, 50));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                post(() -> {
                    impression(placementAdType, placementId);
                    onShowed.run();
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(v -> {
            log(placementAdType + " clicked " + placementId);
            onClicked.run();
        });
        return view;
    }
}
