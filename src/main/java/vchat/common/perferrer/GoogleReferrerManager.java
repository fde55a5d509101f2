/*
 * Logs the first login state it is told, once per preferences store. The flag is saved before the
 * log line, so every later call sees it and does nothing.
 */
package vchat.common.perferrer;

import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.utils.LogUtil;

/**
 * Reports once whether the first launch after install found a signed-in user. The install
 * referrer service of the store is not reached here.
 */
public final class GoogleReferrerManager {
    private static final GoogleReferrerManager INSTANCE = new GoogleReferrerManager();
    private static final String KEY_REPORTED = "referrer_reported";

    public static GoogleReferrerManager getInstance() {
        return INSTANCE;
    }

    public void onLoggedIn() {
        report("logged_in");
    }

    public void onNotLoggedIn() {
        report("not_logged_in");
    }

    private void report(String state) {
        // getBoolean defaults to false, so the very first call reports; onLoggedIn and
        // onNotLoggedIn share the same flag.
        if (!SPUtils.getInstance().getBoolean(KEY_REPORTED)) {
            SPUtils.getInstance().put(KEY_REPORTED, true);
            LogUtil.info("GoogleReferrerManager", state);
        }
    }
}
