package vchat.common.entity;

/**
 * A gift that can be sent to a user.
 */
public class GiftBean {
}
