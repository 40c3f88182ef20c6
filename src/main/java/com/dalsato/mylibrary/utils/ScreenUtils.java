/*
 * Reads the default display's metrics and caches density, width and height in BaseVariable, so
 * other code can read them without a Context. It must run before those fields are used, or they
 * keep their defaults of 1.0 and 0.
 */
package com.dalsato.mylibrary.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dalsato.mylibrary.common.BaseVariable;
import com.dalsato.mylibrary.log.RLog;

public class ScreenUtils {
    /**
     * 初始化屏幕参数
     *
     * @param c
     */
    public static void initScreenProperties(Context c) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        BaseVariable.DENSITY = dm.density;
        BaseVariable.WIDTH = dm.widthPixels;
        BaseVariable.HEIGHT = dm.heightPixels;
        RLog.d("w:" + BaseVariable.WIDTH +
                ",h:" + BaseVariable.HEIGHT +
                ",d:" + BaseVariable.DENSITY);
    }
}
