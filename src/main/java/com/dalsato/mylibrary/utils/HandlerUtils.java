/*
 * Shares a single Handler bound to the main looper, so any thread can post or delay Runnables onto
 * the UI thread and cancel them.
 */
package com.dalsato.mylibrary.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns false when the Runnable could not be enqueued, for example while the main looper is
     * quitting.
     */
    public static final boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public static final boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public static final void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public static final void removeMessages(int what) {
        handler.removeMessages(what);
    }
}
