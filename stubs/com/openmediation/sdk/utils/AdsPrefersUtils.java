/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk.utils;

import android.content.Context;

/** The mediation's own SharedPreferences (placement ids saved at init). */
public class AdsPrefersUtils {
    private static final String NAME = "om_prefers";

    public static void setParam(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        Object value = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? value : defaultObject;
    }
}
