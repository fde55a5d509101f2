/*
 * Three public fields that copy a user's id, nickname and avatar.
 */
package vchat.common.greendao.im;

/**
 * A user's card, shared in a conversation.
 */
public class ImCardInfoBean {
    public long userId;
    public String nickname;
    public String avatar;
}
