/*
 * Lets other views open, close or send from the host screen's gift panel.
 */
package vchat.faceme.message.view.iv;

import vchat.common.entity.GiftBean;

public interface ISendGift {
    void sendGift(String ryId, GiftBean giftBean, long userId);

    void showGiftPanel();

    void hideGiftPanel();
}
