/*
 * Runs submitted tasks one at a time, in submission order, on a single shared background thread.
 */
package com.dalsato.vip.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPools {

    private static Executor executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable command) {
        executor.execute(command);
    }
}
