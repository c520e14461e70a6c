/*
 * Logs through Log.e when the shared debug flag is on and through Log.d otherwise, keeping the
 * tag. The flag stays off until enableDebug(true) is called.
 */
package com.priletec.analytics;

import android.util.Log;

/**
 * 日志工具: 调试模式下用 Log.e 输出, 否则 Log.d
 */
public class AsdLog {
    private static boolean mDebug;

    public static void enableDebug(boolean debug) {
        mDebug = debug;
    }

    public static void LogE(String tag, String msg) {
        if (mDebug) {
            Log.e(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
