/*
 * Carries the ids of the users whose invites changed, as a set held as passed rather than copied.
 */
package vchat.common.event;

import java.util.Set;

/**
 * These users' friend invites changed.
 */
public class InviteUserChangeEvent {
    private final Set<Long> userIds;

    public InviteUserChangeEvent(Set<Long> userIds) {
        this.userIds = userIds;
    }

    public Set<Long> getUserIds() {
        return userIds;
    }
}
