/*
 * Server-side data for one conversation: the contact, message charges, invite info, gifts and the
 * contact's live room. Every method declares Exception, so callers must handle failure as well as
 * pick the thread.
 */
package vchat.faceme.message.model;

import java.util.ArrayList;

import vchat.common.entity.ChargeInfo;
import vchat.common.entity.GiftBean;
import vchat.common.entity.LiveRoomInfo;
import vchat.common.greendao.invitefriend.InviteFriendBean;
import vchat.common.greendao.user.User;

/**
 * The conversation's data on the server. Call it off the main thread.
 */
public interface IMessageModle {
    /**
     * The contact is looked up by a string id, unlike the other methods, which take a numeric user
     * id.
     */
    User getContact(String ryId) throws Exception;

    ChargeInfo getChargeInfo(long userId) throws Exception;

    /** Pays for one message to the user, or fails when it can't be paid; answers the charges left. */
    ChargeInfo chargeMessage(long userId) throws Exception;

    InviteFriendBean getInviteInfo(long userId) throws Exception;

    ArrayList<GiftBean> getGifts() throws Exception;

    /** False when the user's diamonds don't cover the gift. */
    boolean sendGift(long userId, GiftBean gift, int from) throws Exception;

    LiveRoomInfo getLiveRoom(long userId) throws Exception;
}
