/*
 * Reads the debuggable bit from the application's flags, so KlCore.init must have run first.
 */
package com.kevin.core.utils;

import android.content.pm.ApplicationInfo;

import com.kevin.core.app.KlCore;

public final class BuildTypeUtil {
    private BuildTypeUtil() {
    }

    /**
     * True when the app was built debuggable.
     */
    public static boolean isDebug() {
        return (KlCore.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
