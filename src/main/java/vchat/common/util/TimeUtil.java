package vchat.common.util;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;

public final class TimeUtil {
    private TimeUtil() {
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The saved enter time expires when it is not today, or was never saved.
     */
    public static boolean isEnterTimeExpired() {
        return !TimeUtils.isToday(SPUtils.getInstance().getLong("enter_time", -1));
    }
}
