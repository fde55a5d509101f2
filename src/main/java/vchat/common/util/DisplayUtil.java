/*
 * Returns the status bar height for a context by delegating to StatusBarUtil.
 */
package vchat.common.util;

import android.content.Context;

import com.innotech.deercommon.utils.StatusBarUtil;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int getStatusHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
