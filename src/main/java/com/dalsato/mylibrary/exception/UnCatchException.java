/*
 * Logs every uncaught throwable and can save it to a timestamped file, then passes it to the
 * handler that was the default before this one.
 */
package com.dalsato.mylibrary.exception;

import android.content.Context;
import android.util.Log;

import com.dalsato.mylibrary.common.BaseVariable;
import com.dalsato.mylibrary.log.RLog;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

/**
 * 全局未捕获异常处理：记录日志（CRASH_2_FILE 时写入 LOG_PATH），再交给系统默认处理
 */
public class UnCatchException implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public UnCatchException(Context context) {
        // Captures the handler installed at construction time, so build this before installing it
        // as the default, or it would chain to itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String trace = Log.getStackTraceString(ex);
        RLog.e(trace);
        // File output needs both the flag and a non-empty path; write errors are only logged, so
        // the chaining below still runs.
        if (BaseVariable.CRASH_2_FILE && BaseVariable.LOG_PATH.length() > 0) {
            try {
                new File(BaseVariable.LOG_PATH).mkdirs();
                FileWriter writer = new FileWriter(new File(BaseVariable.LOG_PATH, "crash_" + System.currentTimeMillis() + ".log"));
                writer.write(new Date() + "\n" + trace);
                writer.close();
            } catch (Exception e) {
                RLog.e(e);
            }
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
