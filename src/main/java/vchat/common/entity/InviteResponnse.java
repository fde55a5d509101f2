/*
 * Public fields with no logic. mcn_switch is a boxed Integer, so unlike the int fields, which
 * start at 0, it starts as null, and callee uses the full contact type.
 */
package vchat.common.entity;

import vchat.common.greendao.user.User;

/**
 * The invite the user is bound to (its code and the inviter's nickname) and the charge for
 * calls with invited friends; for invited users, the free calls left (balance), the anchor to call
 * (callee) with her video, and for MCN users the invite page (h5_url, shown when mcn_switch is 1).
 */
public class InviteResponnse {
    public String invite_code;
    public String nickname;
    public int charge;
    public double balance;
    public User callee;
    public String video_url;
    public Integer mcn_switch;
    public String h5_url;
}
