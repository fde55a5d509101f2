/*
 * Holds one group member's user id as a public, mutable field.
 */
package vchat.common.model;

/**
 * A member of a group conversation.
 */
public class GroupChatMember {
    public long userId;
}
