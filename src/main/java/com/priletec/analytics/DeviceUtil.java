/*
 * Reads device and app facts for analytics: package name, Android ID, version name, a derived
 * device id, phone or tablet, and IMEI. It finds the current Application through
 * ActivityThread.currentApplication by reflection, so callers need no Context. Methods that need
 * the Application return "" (or "phone") when it is missing or a lookup fails, instead of
 * throwing.
 */
package com.priletec.analytics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息工具类
 */
public class DeviceUtil {

    //通过反射获取当前 Application, 获取不到时返回 null
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageName() {
        Application app = getApplication();
        return app == null ? "" : app.getPackageName();
    }

    public static String getAndroidId() {
        Application app = getApplication();
        if (app == null) return "";
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getVersionName() {
        try {
            Application app = getApplication();
            // A null app throws here, and the catch below turns that into "".
            String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCreateDate() {
        // Gives local time with milliseconds and a numeric zone offset such as +0800; Locale.US
        // keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date());
    }

    //由 androidId 生成的设备唯一标识
    public static String getDeviceId() {
        // Builds a name-based UUID from the package name followed by the Android ID, so the same
        // app on the same device gets the same id on every call. When both parts are unavailable,
        // all such devices share one id.
        return UUID.nameUUIDFromBytes((getPackageName() + getAndroidId()).getBytes()).toString();
    }

    public static String isTablet() {
        Application app = getApplication();
        if (app == null) return "phone";
        // Masks out the screen-size bits: LARGE and XLARGE count as tablet, while SMALL, NORMAL
        // and UNDEFINED count as phone.
        int size = app.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    //type 1: 第一个IMEI, 0: 全部IMEI以逗号拼接; 没有权限或获取失败返回""
    @SuppressLint("MissingPermission")
    public static String getIMEI(int type) {
        Application app = getApplication();
        // Returns "" before touching TelephonyManager unless READ_PHONE_STATE is granted.
        if (app == null || app.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            // Type 1 reads only slot 0, and any other type reads every slot the device reports,
            // skipping empty results. A two-SIM phone with type 0 gives "imeiA,imeiB", and any
            // failure from the telephony calls returns "".
            int count = type == 1 ? 1 : tm.getPhoneCount();
            List<String> imeis = new ArrayList<>();
            for (int slot = 0; slot < count; slot++) {
                String imei = tm.getImei(slot);
                if (!TextUtils.isEmpty(imei)) imeis.add(imei);
            }
            return TextUtils.join(",", imeis);
        } catch (Exception e) {
            return "";
        }
    }
}
