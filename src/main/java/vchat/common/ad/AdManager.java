/*
 * Single shared ad entry point whose preInit and init only write debug log lines; nothing is
 * loaded or shown.
 */
package vchat.common.ad;

import android.app.Activity;

import com.kevin.core.utils.LogUtil;

/**
 * The app's ads. The ad network is a stand-in that never has an ad, so no ad view is ever handed
 * to a screen.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void preInit() {
        LogUtil.debug("AdManager", "preInit");
    }

    /**
     * Called once the ad SDK has initialised.
     */
    public void init(Activity activity) {
        LogUtil.debug("AdManager", "init " + activity);
    }
}
