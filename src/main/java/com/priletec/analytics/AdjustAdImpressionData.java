/*
 * Buffers Adjust events sent before the SDK is ready and replays them when updateAdImpressionData
 * is called. Only "other" records are replayed as plain trackEvent calls, and "revenue" records
 * are dropped at the flush. Once isInit is true, addAdImpressionData stores nothing.
 */
package com.priletec.analytics;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Adjust 未初始化完成前的事件缓存, 初始化完成后补发
 */
public class AdjustAdImpressionData {
    public static boolean isInit = false;
    /**
     * Each record is {type, token, revenue, currency}, kept in the order it was added.
     */
    private static final List<String[]> records = new ArrayList<>();

    //type: "other" 普通事件, "revenue" 收益事件(已由 logAdjustRevenueEvent 上报)
    public static synchronized void addAdImpressionData(String type, String token, String revenue, String currency) {
        if (!isInit) {
            records.add(new String[]{type, token, revenue, currency});
        }
    }

    public static synchronized void updateAdImpressionData() {
        isInit = true;
        for (String[] record : records) {
            if ("other".equals(record[0])) {
                Adjust.trackEvent(new AdjustEvent(record[1]));
            }
        }
        records.clear();
    }
}
