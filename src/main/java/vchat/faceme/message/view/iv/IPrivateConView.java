/*
 * Callbacks through which a presenter pushes one private chat's state into its screen: the contact
 * or its failure to load, pages of messages and the end of a pull-to-refresh, sent, appended and
 * received messages with their upload progress, changes to single list positions, message charges
 * with the no-free-message and VIP prompts, the contact's live room and its end, a friend
 * invitation, and the gift list with the result of sending a gift or too few diamonds for it.
 */
package vchat.faceme.message.view.iv;

import java.util.ArrayList;
import java.util.List;

import vchat.common.entity.ChargeInfo;
import vchat.common.entity.GiftBean;
import vchat.common.entity.LiveRoomInfo;
import vchat.common.greendao.invitefriend.InviteFriendBean;
import vchat.common.greendao.user.User;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.mvp.ForegroundView;

/**
 * A conversation with one contact, as its presenter drives it.
 */
public interface IPrivateConView extends ForegroundView {
    void onContactLoaded(User user);

    void onContactLoadFailed();

    void onMessagesLoaded(List<DisplayMessage> messages);

    void finishRefreshing();

    void onMessageSent(DisplayMessage sentMessage);

    void appendMessage(DisplayMessage message);

    void addReceivedMessage(DisplayMessage message);

    void updateProgress(DisplayMessage message, int percent);

    void onItemChanged(int position);

    void refreshItem(int position);

    void updateFirstSentTime();

    void onChargeInfoLoaded(ChargeInfo chargeInfo);

    void showNoFreeMessageDialog(ChargeInfo chargeInfo);

    void showMsgToVipDialog();

    void showVipExpireDialog();

    void setLiveRoomInfo(LiveRoomInfo liveRoomInfo);

    void onLiveEnded();

    void onLiveStopped();

    void onFriendInvited(InviteFriendBean inviteFriendBean);

    void setGiftList(ArrayList<GiftBean> gifts);

    void onGiftSent(GiftBean giftBean, long amount, String ryId);

    void onDiamondInsufficient(long calPrice);

    void playSvga(String url);

    void onNoReply();
}
