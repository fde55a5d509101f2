/*
 * Holds one listener for the launch ad, and on init posts onAdClosed to the main thread so that
 * the launch carries on during the next pass of the main loop.
 */
package vchat.common.ad.openad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The open ad shown while the app starts. The ad network is a stand-in with no ad to fill it, so
 * the ad counts as closed as soon as the SDK is ready, and the launch moves on.
 */
public final class OpenAdManager {
    private static final OpenAdManager INSTANCE = new OpenAdManager();
    private OpenAdListener listener;

    public static OpenAdManager getInstance() {
        return INSTANCE;
    }

    public void setListener(OpenAdListener listener) {
        this.listener = listener;
    }

    public void init(Activity activity) {
        // Because the call is posted and not made directly, init returns first, and a listener set
        // after init but before the post runs is still called.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }

    /**
     * Loads the next open ad; the stand-in network has none to load.
     */
    public void preload() {
    }

    public interface OpenAdListener {
        void onAdClosed();
    }
}
