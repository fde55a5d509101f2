/*
 * Public gift fields plus a count. sendToContact is transient, so both Java serialization and Gson
 * leave it out.
 */
package vchat.common.greendao.im;

import vchat.common.greendao.user.UserBase;

/**
 * A gift sent in a conversation.
 */
public class ImGiftBean {
    public int giftId;
    public String name;
    public long price;
    public int count;
    public String svga;
    /** The recipient, on the sender's side only. */
    public transient UserBase sendToContact;
}
