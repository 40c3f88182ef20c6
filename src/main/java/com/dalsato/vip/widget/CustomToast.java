/*
 * Keeps a single application-wide toast helper; each call cancels the toast still showing before a
 * new one is made, so only the latest text stays on screen.
 */
package com.dalsato.vip.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局提示，同一时间只显示最新的一条
 */
public class CustomToast {
    private static CustomToast instance;
    private final Context mContext;
    private Toast mToast;

    private CustomToast(Context context) {
        // The application context is held instead of the caller's, so the singleton does not keep
        // the first Activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized CustomToast getInstance(Context context) {
        if (instance == null) {
            instance = new CustomToast(context);
        }
        return instance;
    }

    public void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
