/*
 * Both checks compare the calling thread's looper with the main one. A thread without a looper
 * counts as a worker, so checkThread throws there and checkWorkerThread passes.
 */
package com.kevin.core.utils;

import android.os.Looper;

public final class ThreadChecker {
    private ThreadChecker() {
    }

    /**
     * Throws unless called on the main thread, which owns the caller's unsynchronised state.
     */
    public static void checkThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must run on the main thread");
        }
    }

    /**
     * Throws when called on the main thread: the caller blocks on disk or network.
     */
    public static void checkWorkerThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("must not run on the main thread");
        }
    }
}
