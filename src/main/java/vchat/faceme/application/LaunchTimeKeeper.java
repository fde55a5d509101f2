/*
 * A process-wide singleton: start records the elapsed-realtime clock, and stop logs the difference
 * once.
 */
package vchat.faceme.application;

import android.os.SystemClock;

import com.kevin.core.utils.LogUtil;

/**
 * Measures the time from the process start to the end of the launch screen.
 */
public final class LaunchTimeKeeper {
    private static final LaunchTimeKeeper INSTANCE = new LaunchTimeKeeper();
    /**
     * -1 means the timer is not running; stop checks it so that it logs only once per start.
     */
    private long startTime = -1;

    public static LaunchTimeKeeper getInstance() {
        return INSTANCE;
    }

    public void start() {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Logs the launch time once; later calls do nothing.
     */
    public void stop() {
        if (startTime >= 0) {
            LogUtil.info("LaunchTimeKeeper", "launch took " + (SystemClock.elapsedRealtime() - startTime) + " ms");
            startTime = -1;
        }
    }
}
