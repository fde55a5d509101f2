package vchat.common.entity;

/**
 * The invite the user is bound to (its code and the inviter's nickname) and the charge for
 * calls with invited friends.
 */
public class InviteResponnse {
    public String invite_code;
    public String nickname;
    public int charge;
}
