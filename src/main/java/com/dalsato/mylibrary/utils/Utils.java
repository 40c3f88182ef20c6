/*
 * App-wide helpers for JSON conversion through one shared Gson instance, network checks and the
 * installed version code.
 */
package com.dalsato.mylibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalsato.vip.utils.GarmeTroUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 通用工具：json转换、网络、版本
 */
public class Utils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> tClass) {
        try {
            // Malformed JSON or a type mismatch yields null instead of an exception, so callers
            // must null-check.
            return GSON.fromJson(json, tClass);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * For generic types such as lists; the result is untyped, and the caller casts it.
     */
    public static Object fromJson(String json, TypeToken<?> typeToken) {
        try {
            return GSON.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static boolean isNetworkAvailable() {
        // Delegates entirely to GarmeTroUtils.
        return GarmeTroUtils.isNetworkAvailable();
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 if the package manager cannot find this app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 网络类型：wifi、mobile 或 none
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return "none";
        }
        // Any active, available network that is not Wi-Fi, ethernet included, is reported as
        // mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
