/*
 * Shared helpers the tests call in a set order: startServer first in setUp, settle whenever
 * background work must answer, and lastRoute to read where navigation went. startServer resets the
 * singletons after clearing preferences so they reload from empty storage. It takes the port from
 * the app's api_host string so the app's own requests reach the server.
 */
package vchat.faceme;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.blankj.utilcode.util.SPUtils;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.SchemeManager;
import vchat.common.manager.UserManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part for tests: the stand-in server at the app's server address, the main thread
 * run until the app's background work has answered, and where the router was asked to go.
 */
public final class Host {
    private Host() {
    }

    /**
     * Starts the stand-in server, and empties the preferences that utilcode keeps across tests
     * (it holds on to the first test's preferences), so that each test starts as a new install.
     */
    public static BackendServer startServer() throws Exception {
        SPUtils.getInstance().clear();
        // The managers re-init after the clear, so they reload from the emptied preferences
        // instead of keeping the last test's user, config or scheme.
        UserManager.getInstance().init();
        ConfigManager.getInstance().init();
        SchemeManager.getInstance().clear();
        String host = RuntimeEnvironment.getApplication().getString(R.string.api_host);
        // Only the port is taken from the configured host; if the string had no port, getPort
        // would give -1.
        return BackendServer.start(URI.create(host).getPort());
    }

    /**
     * Runs the main thread's tasks until done holds, for five seconds at most.
     */
    public static void settle(BooleanSupplier done) {
        // The do-while checks done at least once, even if the five-second deadline has already
        // passed after the first idle.
        long end = System.currentTimeMillis() + 5000;
        do {
            // Idling runs posted main-thread tasks, including answers posted back from background
            // threads; the 20 ms sleep gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // On interrupt the flag is restored and settle returns early; it never throws, so
                // callers assert after it.
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * The route path of the screen that the app last asked for: the started activity's, or the
     * path the router reported that no screen has.
     */
    public static String lastRoute() {
        // peek leaves the intent queued, so a later getNextStartedActivity still sees it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (started != null) {
            try {
                return Class.forName(started.getComponent().getClassName())
                        .getAnnotation(com.alibaba.android.arouter.facade.annotation.Route.class).path();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ARouter");
        if (logs.isEmpty()) {
            return null;
        }
        // The last ARouter log message is used; the path is the text between its first '[' and
        // last ']', so "... [/a/b]" gives "/a/b".
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.indexOf('[') + 1, msg.lastIndexOf(']'));
    }
}
