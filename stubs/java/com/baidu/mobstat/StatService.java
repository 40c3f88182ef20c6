/*
 * Stand-in for the Baidu mobile statistics SDK (com.baidu.mobstat), which is not served in a
 * registry: analytics are not rebuilt here, so every call does nothing.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebView;

public class StatService {

    public static void setDebugOn(boolean debug) {
    }

    /**
     * Every method here is empty; Baidu's SDK records page visits in onResume and onPause.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void bindJSInterface(Context context, WebView webView) {
    }
}
