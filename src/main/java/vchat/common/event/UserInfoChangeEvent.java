package vchat.common.event;

/**
 * The signed-in user's profile changed.
 */
public class UserInfoChangeEvent {
}
