/*
 * Carries only the deleted friend's numeric user id, which is fixed at construction.
 */
package vchat.common.event;

/**
 * The user deleted this friend.
 */
public class DeleteFriendEvent {
    private final long userId;

    public DeleteFriendEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
