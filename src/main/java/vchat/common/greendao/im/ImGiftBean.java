package vchat.common.greendao.im;

/**
 * A gift sent in a conversation.
 */
public class ImGiftBean {
    public int giftId;
    public String name;
    public long price;
    public int count;
    public String svga;
}
