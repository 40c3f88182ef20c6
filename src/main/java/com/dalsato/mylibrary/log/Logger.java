/*
 * Thin wrappers over android.util.Log at info, error, debug and warn levels, each gated by the
 * shared isLog switch. Overloads without a tag fall back to BaseVariable.DEFAULT_LOG_TAG. A null
 * or empty message is replaced by the placeholder "Logger", so every call that passes the switch
 * emits a non-empty line.
 */
package com.dalsato.mylibrary.log;

import android.util.Log;

import com.dalsato.mylibrary.common.BaseVariable;

/**
 * 描述：调试时使用的日志类
 */
public class Logger {
    /**
     * Global switch read on every call; setting it false silences all methods of this class but
     * not RLog, which has its own flag.
     */
    public static boolean isLog = true;

    public static final void i(String TAG, String msg) {
        if (isLog) {
            Log.i(TAG, msg == null || "".equals(msg) ? "Logger" : msg);
        }
    }

    public static final void i(String msg) {
        if (isLog) {
            msg = msg == null || "".equals(msg) ? "Logger" : msg;
            Log.i(BaseVariable.DEFAULT_LOG_TAG, msg);
        }
    }

    public static final void e(String TAG, String msg) {
        if (isLog) {
            Log.e(TAG, msg == null || "".equals(msg) ? "Logger" : msg);
        }
    }

    public static final void e(String msg) {
        if (isLog) {
            msg = msg == null || "".equals(msg) ? "Logger" : msg;
            Log.e(BaseVariable.DEFAULT_LOG_TAG, msg);
        }
    }

    public static final void d(String TAG, String msg) {
        if (isLog) {
            Log.d(TAG, msg == null || "".equals(msg) ? "Logger" : msg);
        }
    }

    public static final void d(String msg) {
        if (isLog) {
            msg = msg == null || "".equals(msg) ? "Logger" : msg;
            Log.d(BaseVariable.DEFAULT_LOG_TAG, msg);
        }
    }

    public static final void w(String TAG, String msg) {
        if (isLog) {
            Log.w(TAG, msg == null || "".equals(msg) ? "Logger" : msg);
        }
    }

    public static final void w(String msg) {
        if (isLog) {
            msg = msg == null || "".equals(msg) ? "Logger" : msg;
            Log.w(BaseVariable.DEFAULT_LOG_TAG, msg);
        }
    }

    /**
     * Same as e(TAG, msg), except that the placeholder for a missing message is "LoggerSys".
     */
    public static final void eSys(String TAG, String msg) {
        if (isLog) {
            Log.e(TAG, msg == null || "".equals(msg) ? "LoggerSys" : msg);
        }
    }
}
