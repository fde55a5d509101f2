/*
 * Holds the changed users' ids as a set fixed at construction.
 */
package vchat.common.event;

import java.util.Set;

/**
 * These users' profiles changed.
 */
public class UserChangeEvent {
    private final Set<Long> userIds;

    public UserChangeEvent(Set<Long> userIds) {
        this.userIds = userIds;
    }

    public Set<Long> getUserIds() {
        return userIds;
    }
}
