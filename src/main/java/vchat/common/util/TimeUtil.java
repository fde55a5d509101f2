/*
 * Time helpers: the current clock, whether a stored enter time still falls on today, and a count
 * of seconds turned into clock-style text.
 */
package vchat.common.util;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.Locale;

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
        // A missing key reads as -1, which is not today, so a never-saved time counts as expired.
        return !TimeUtils.isToday(SPUtils.getInstance().getLong("enter_time", -1));
    }

    /**
     * A length in seconds as m:ss, or h:mm:ss from an hour on.
     */
    public static String formatDuration(long seconds) {
        // Minutes wrap at 60 because hours are printed apart: 3725 gives 1:02:05, while 125 gives
        // 2:05.
        long minutes = seconds / 60 % 60;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }
}
