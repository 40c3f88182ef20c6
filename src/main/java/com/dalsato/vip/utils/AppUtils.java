/*
 * Answers two network questions: isNetworkAvailable hands the check to GarmeTroUtils, and isMobile
 * asks ConnectivityManager.
 */
package com.dalsato.vip.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class AppUtils {

    public static boolean isNetworkAvailable(Context context) {
        return GarmeTroUtils.isNetworkAvailable();
    }

    /**
     * 当前是否使用移动数据网络
     */
    public static boolean isMobile(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only for an available active network of mobile type. Wi-Fi, no network or a missing
        // service all give false.
        return info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
