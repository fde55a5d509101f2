/*
 * Carries the new friends' ids as a set held as passed to the constructor.
 */
package vchat.common.event;

import java.util.Set;

/**
 * These users became friends of the user.
 */
public class UserBeFriendEvent {
    private final Set<Long> userIds;

    public UserBeFriendEvent(Set<Long> userIds) {
        this.userIds = userIds;
    }

    public Set<Long> getUserIds() {
        return userIds;
    }
}
