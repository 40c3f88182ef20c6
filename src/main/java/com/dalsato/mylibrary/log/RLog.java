/*
 * Routes messages to the orhanobut Logger configured in BaseApplication.initBase, with each call
 * gated by LOG_DEBUG.
 */
package com.dalsato.mylibrary.log;

public class RLog {
    /**
     * Independent of Logger.isLog and BaseVariable.IS_DEBUG; only this flag controls RLog output.
     */
    public static boolean LOG_DEBUG = true;

    public static final void i(String s) {
        if (LOG_DEBUG) {
            com.orhanobut.logger.Logger.i(s);
        }
    }

    public static final void e(String msg) {
        if (LOG_DEBUG) {
            com.orhanobut.logger.Logger.e(msg);
        }
    }

    public static final void e(Throwable e) {
        if (LOG_DEBUG) {
            // Only e.getMessage() is passed on, so the stack trace is not logged, and a null e
            // throws NullPointerException here.
            com.orhanobut.logger.Logger.e(e.getMessage());
        }
    }

    public static final void d(String msg) {
        if (LOG_DEBUG) {
            com.orhanobut.logger.Logger.d(msg);
        }
    }

    public static final void w(String msg) {
        if (LOG_DEBUG) {
            com.orhanobut.logger.Logger.w(msg);
        }
    }

    /**
     * 显示json数据
     *
     * @param json
     */
    public static final void json(String json) {
        if (LOG_DEBUG) {
            com.orhanobut.logger.Logger.json(json);
        }
    }
}
