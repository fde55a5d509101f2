/*
 * Two int flags, one for each direction of the friend request.
 */
package vchat.common.greendao.invitefriend;

/**
 * The friend applies between the user and a contact: 1 where one was made.
 */
public class InviteFriendBean {
    public int friend;
    public int owner_friend;
}
