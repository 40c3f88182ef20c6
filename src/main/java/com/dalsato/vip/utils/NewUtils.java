/*
 * Switches night mode by storing the flag in Variable and setting the window brightness, and reads
 * the device's ANDROID_ID.
 */
package com.dalsato.vip.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import com.dalsato.vip.common.Variable;

/**
 * 夜间模式、设备标识
 */
public class NewUtils {

    /**
     * 夜间模式调暗当前窗口亮度，日间模式恢复系统亮度
     */
    public static void setNightMode(Context context, boolean isNightMode) {
        Variable.NIGHT_MODE = isNightMode;
        // The flag is always stored, but brightness changes only for an Activity: 0.2 dims the
        // window, and BRIGHTNESS_OVERRIDE_NONE returns it to the system setting.
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.screenBrightness = isNightMode ? 0.2f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes an empty string, so callers never get null.
        return id == null ? "" : id;
    }
}
