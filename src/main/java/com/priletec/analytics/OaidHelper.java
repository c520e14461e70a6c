/*
 * Asks the MSA SDK for the device OAID and passes it to the listener, turning "not supported", a
 * missing supplier or a null OAID into "". The result comes only through the listener.
 */
package com.priletec.analytics;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * 通过 MSA SDK 获取 OAID, 不支持时返回""
 */
public class OaidHelper {

    public interface OnOaidListener {
        void onOaid(String oaid);
    }

    public static void getOaid(Context context, OnOaidListener listener) {
        MdidSdkHelper.InitSdk(context, false, (isSupport, supplier) -> {
            String oaid = isSupport && supplier != null ? supplier.getOAID() : "";
            listener.onOaid(oaid == null ? "" : oaid);
        });
    }
}
