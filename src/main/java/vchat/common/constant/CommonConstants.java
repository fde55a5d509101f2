/*
 * Static holder of app-wide state; the draft map starts empty and is kept only in memory, so
 * drafts are lost when the process ends.
 */
package vchat.common.constant;

import java.util.HashMap;
import java.util.Map;

public final class CommonConstants {
    /** Unsent text kept per conversation target while the app runs. */
    public static final Map<String, String> DRAFTS = new HashMap<>();

    private CommonConstants() {
    }
}
