/*
 * Cancels the app's notifications one conversation at a time, through a shared single instance and
 * the app context from KlCore.
 */
package vchat.common.util;

import androidx.core.app.NotificationManagerCompat;

import com.kevin.core.app.KlCore;

/**
 * The app's notifications, tagged by the conversation target they tell of.
 */
public final class NotificationUtil {
    private static final NotificationUtil INSTANCE = new NotificationUtil();

    public static NotificationUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Removes the notification posted with tag targetId and id 0; nothing happens when none is
     * showing.
     */
    public void cancelNotification(String targetId) {
        NotificationManagerCompat.from(KlCore.getContext()).cancel(targetId, 0);
    }
}
