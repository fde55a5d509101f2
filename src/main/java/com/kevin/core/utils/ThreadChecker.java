package com.kevin.core.utils;

import android.os.Looper;

public final class ThreadChecker {
    private ThreadChecker() {
    }

    /**
     * Throws when called on the main thread: the caller blocks on disk or network.
     */
    public static void checkThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("must not run on the main thread");
        }
    }
}
