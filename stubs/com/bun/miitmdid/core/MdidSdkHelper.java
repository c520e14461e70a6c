/* Stand-in for the MSA device-id SDK (a device service, not rebuilt here): it answers supported with an OAID kept per install. */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {
    /**
     * Real MSA InitSdk returns an error code; this returns nothing.
     */
    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences sp = context.getSharedPreferences("msa_standin", Context.MODE_PRIVATE);
        if (!sp.contains("oaid")) {
            sp.edit().putString("oaid", UUID.randomUUID().toString()).apply();
        }
        String oaid = sp.getString("oaid", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d("MSA", "OnSupport true oaid=" + oaid);
            listener.OnSupport(true, () -> oaid);
        });
    }
}
