/*
 * Both methods only write an info log line, so they can be called in any order, any number of
 * times.
 */
package vchat.common.fcm;

import com.kevin.core.utils.LogUtil;

/**
 * Push messages through Firebase Cloud Messaging. This host has no push service, so there is no
 * device token to upload or to bind to the user; the calls are only logged.
 */
public final class FcmManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final FcmManager INSTANCE = new FcmManager();

    public static FcmManager getInstance() {
        return INSTANCE;
    }

    public void uploadToken() {
        LogUtil.info("FcmManager", "no push service: no token to upload");
    }

    public void bindUser() {
        LogUtil.info("FcmManager", "no push service: no token to bind");
    }
}
