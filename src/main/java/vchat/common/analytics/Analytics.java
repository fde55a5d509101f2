/*
 * Singleton whose tracking calls only write info lines under the Analytics tag. Maps are printed
 * with their toString, so a null map logs as null.
 */
package vchat.common.analytics;

import com.kevin.core.utils.LogUtil;

import java.util.Map;

/**
 * The app's event reporting. Events are written to the log; no analytics service is reached.
 */
public final class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String eventId) {
        LogUtil.info("Analytics", eventId);
    }

    public void trackEventWithParams(String eventId, Map params) {
        LogUtil.info("Analytics", eventId + " " + params);
    }

    public void trackPageStart(String pageId, Map params) {
        LogUtil.info("Analytics", "page start " + pageId + " " + params);
    }

    public void trackPageEnd(String pageId, Map params) {
        LogUtil.info("Analytics", "page end " + pageId + " " + params);
    }

    public void reportException(Throwable e) {
        LogUtil.info("Analytics", "exception " + e);
    }
}
