/*
 * Keeps ad-module state in the private SharedPreferences file priletec_ads and decides when the
 * one-off first-day and next-day events fire. The install day is recorded the first time either
 * check runs. So it is the local day of that first call, not of the real install.
 */
package com.priletec.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;

/**
 * 广告模块本地缓存
 */
public class AdsPrefers {
    private static final String NAME = "priletec_ads";
    private static final String KEY_INSTALL_DAY = "install_day";
    private static final String KEY_FIRST_DAY_SENT = "first_day_sent";
    private static final String KEY_RETENTION_SENT = "retention_sent";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getStringByKey(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    //安装当天第一次调用返回true (first_im 只上报一次)
    public static boolean onFirstDayEvent(Context context) {
        return onceOnDay(context, KEY_FIRST_DAY_SENT, 0);
    }

    //安装次日第一次调用返回true (次留 remain 只上报一次)
    public static boolean onRetentionEvent(Context context) {
        return onceOnDay(context, KEY_RETENTION_SENT, 1);
    }

    /**
     * Days are counted as whole local days since the epoch: the zone offset is added before
     * dividing by 86,400,000 ms, so at UTC+8 a time of 20:00 UTC already counts as the next day.
     * The method returns true only when the sent flag is unset and today minus the install day
     * equals dayAfterInstall exactly. Once the flag is set, every later call returns false.
     */
    private static boolean onceOnDay(Context context, String sentKey, long dayAfterInstall) {
        SharedPreferences sp = prefs(context);
        long now = System.currentTimeMillis();
        long today = (now + TimeZone.getDefault().getOffset(now)) / 86400000L;
        if (!sp.contains(KEY_INSTALL_DAY)) {
            // apply() writes to disk in the background but updates the in-memory map at once, so
            // the getLong below already sees the new day.
            sp.edit().putLong(KEY_INSTALL_DAY, today).apply();
        }
        if (sp.getBoolean(sentKey, false) || today - sp.getLong(KEY_INSTALL_DAY, today) != dayAfterInstall) {
            return false;
        }
        sp.edit().putBoolean(sentKey, true).apply();
        return true;
    }
}
