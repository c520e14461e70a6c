/*
 * Small helpers for the ads module: dp-to-pixel conversion, manifest reads passed on to Analytics,
 * revenue-to-eCPM formatting, and the GDPR and EVENT_ID checks. The GDPR check uses the country
 * AdsManager holds and falls back to the device locale when that is empty.
 */
package com.priletec.ads;

import android.content.Context;
import android.text.TextUtils;

import com.priletec.analytics.Analytics;
import com.priletec.analytics.DeviceUtil;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 广告模块工具类
 */
public class AppUtils {

    //GDPR 适用的国家: 欧盟/欧洲经济区、英国、瑞士
    private static final List<String> GDPR_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "UK", "CH");

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest, e.g. 10 dp at density
        // 2.625 gives 26.25 + 0.5 = 26.75, which is cast to 26.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String readValueFromManifestToString(Context context, String key) {
        return Analytics.instance().readValueFromManifestToString(context, key);
    }

    public static boolean readValueFromManifestForBool(Context context, String key) {
        return Analytics.instance().readValueFromManifestForBool(context, key);
    }

    public static String getIMEI(Context context) {
        return DeviceUtil.getIMEI(1);
    }

    //广告收益转换为eCPM (收益 x 1000)
    public static String getDecimalFormat(String revenue) {
        try {
            // The pattern keeps up to six decimals and drops trailing zeros, so "0.0025" gives
            // "2.5". Null, empty or non-numeric input ends in the catch and yields "0".
            return new DecimalFormat("0.######").format(Double.parseDouble(revenue) * 1000);
        } catch (Exception e) {
            return "0";
        }
    }

    public static boolean checkGDPRCountry() {
        String country = AdsManager.instance().getRealCountry();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // The country is upper-cased with the root locale, so "de" matches "DE"; both "GB" and
        // "UK" are in the list.
        return GDPR_COUNTRIES.contains(country.toUpperCase(Locale.ROOT));
    }

    //是否上报广告详细事件到数数, 清单文件 key=EVENT_ID
    public static boolean checkEventId() {
        Context context = DeviceUtil.getApplication();
        // When no Application can be found, the check returns false instead of failing.
        return context != null && readValueFromManifestForBool(context, "EVENT_ID");
    }
}
