/*
 * Extends the conversation presenter for one-to-one chats with the contact, gifts, charges and
 * live room, each fetched through the model in a background Exec with the result passed to the
 * view. Charges gate sending: loadChargeInfo fills chargeInfo and chargingUserId, which canSend
 * and sendTextMessage then read, so charges should load before the user sends. A main-thread
 * Handler runs the no-reply timer, which processMessages turns on and startReplyCheck arms;
 * release stops it with the voice player.
 */
package vchat.faceme.message.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vchat.common.constant.Values;
import vchat.common.entity.ChargeInfo;
import vchat.common.entity.GiftBean;
import vchat.common.entity.LiveRoomInfo;
import vchat.common.event.UpdateChargeInfoEvent;
import vchat.common.greendao.im.ImGiftBean;
import vchat.common.greendao.invitefriend.InviteFriendBean;
import vchat.common.greendao.user.User;
import vchat.common.im.ImMessageUtily;
import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.DisplayConversation.DisplayConversationType;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.manager.MessageDiamondManager;
import vchat.common.manager.VipManager;
import vchat.common.mvp.LocaleException;
import vchat.common.voice.manager.RoomManager;
import vchat.faceme.message.model.IMessageModle;
import vchat.faceme.message.view.adapter.ConversationAdapter;
import vchat.faceme.message.view.iv.IPrivateConView;
import vchat.video.presenter.VideoMatchCallPresenter;

/**
 * The conversation with one contact: the contact, what messaging it costs, gifts, its live room,
 * and the check that tells when the contact leaves the user's message unanswered.
 */
public class PrivateConversationPresenterImpl extends ConversationPresenterImpl {
    /**
     * 60 seconds without a reply before the view is told.
     */
    static final long REPLY_WAIT_MS = 60_000;
    /**
     * Bound to the main looper so the no-reply callback reaches the view on the UI thread whoever
     * armed it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks can cancel exactly the pending check.
     */
    private final Runnable noReply = () -> {
        if (view != null) {
            view.onNoReply();
        }
    };
    /**
     * Null until charges load; while null every send is allowed and texts take the unpaid path.
     */
    private ChargeInfo chargeInfo;
    /**
     * The user id given to loadChargeInfo, reused when a text is paid for; 0 until charges load.
     */
    private long chargingUserId;
    /**
     * Set by processMessages; while false startReplyCheck never arms the timer.
     */
    private boolean replyCheckEnabled;
    /**
     * Keeps the VIP-ending dialog to one showing per presenter.
     */
    private boolean expireTold;

    public PrivateConversationPresenterImpl(IPrivateConView view, IMessageModle model) {
        super(view, model);
    }

    public void loadContact(String targetId) {
        // Records the conversation so later no-argument calls, cards and forwards know which
        // contact is open.
        this.targetId = targetId;
        exec(new Exec<User>() {
            @Override
            protected User doInBackground() throws Exception {
                return model.getContact(targetId);
            }

            @Override
            protected void onSuccess(User user) {
                if (view != null) {
                    view.onContactLoaded(user);
                }
            }

            @Override
            protected void onError(LocaleException e) {
                if (view != null) {
                    view.onContactLoadFailed();
                }
            }
        });
    }

    /** Opening the conversation reads its messages. */
    public void loadMessages() {
        // Only clears the unread count of the private conversation with targetId; no messages are
        // read from the store here.
        RongyunUtily.getInstance().clearUnreadStatus(DisplayConversationType.PRIVATE, targetId, null);
    }

    /** The gifts the panel offers. */
    public void loadConversationData() {
        exec(new Exec<ArrayList<GiftBean>>(false) {
            @Override
            protected ArrayList<GiftBean> doInBackground() throws Exception {
                return model.getGifts();
            }

            @Override
            protected void onSuccess(ArrayList<GiftBean> gifts) {
                if (view != null) {
                    view.setGiftList(gifts);
                }
            }
        });
    }

    /** The charges, and once, the tip that the user's VIP ends soon. */
    public void loadChargeInfo(long userId) {
        // Stored before the request so a paid text uses this id even while the charges are still
        // loading.
        chargingUserId = userId;
        exec(new Exec<ChargeInfo>(false) {
            // Written in the background step and read in onSuccess, which carries it to the main
            // thread.
            boolean expiring;

            @Override
            protected ChargeInfo doInBackground() throws Exception {
                // An expire state of 1 is taken as the VIP ending soon.
                expiring = VipManager.Companion.getInstance().getVipInfo().getExpireState() == 1;
                return model.getChargeInfo(userId);
            }

            @Override
            protected void onSuccess(ChargeInfo result) {
                chargeInfo = result;
                if (view != null) {
                    view.onChargeInfoLoaded(result);
                    // Example: the first load with an expiring VIP shows the dialog; every later
                    // reload of this presenter skips it.
                    if (expiring && !expireTold) {
                        expireTold = true;
                        view.showVipExpireDialog();
                    }
                }
            }
        });
    }

    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }

    /**
     * Replaces the cached charges without telling the view, for charges that arrive from
     * elsewhere.
     */
    public void updateChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    public void loadInviteInfo(long userId) {
        exec(new Exec<InviteFriendBean>(false) {
            @Override
            protected InviteFriendBean doInBackground() throws Exception {
                return model.getInviteInfo(userId);
            }

            @Override
            protected void onSuccess(InviteFriendBean result) {
                if (view != null) {
                    view.onFriendInvited(result);
                }
            }
        });
    }

    /** A live contact's room; a paused live stops, and a room that is gone ends the live. */
    public void loadLiveInfo(User user) {
        // A live status of 2 stops the live at once with no request; a contact who is not live
        // gets no call at all.
        if (user.getLiveStatus() == 2) {
            view.onLiveStopped();
        } else if (user.isLive()) {
            exec(new Exec<LiveRoomInfo>(false) {
                @Override
                protected LiveRoomInfo doInBackground() throws Exception {
                    return model.getLiveRoom(user.getUserId());
                }

                @Override
                protected void onSuccess(LiveRoomInfo room) {
                    if (view != null) {
                        view.setLiveRoomInfo(room);
                    }
                }

                @Override
                protected void onError(LocaleException e) {
                    // Any failure to fetch the room is treated as the live having ended.
                    if (view != null) {
                        view.onLiveEnded();
                    }
                }
            });
        }
    }

    /** The server takes the gift's price; the gift then shows and plays, or the diamonds fall short. */
    public void sendGiftMessage(Object sender, GiftBean gift, int from, long userId, String ryId) {
        exec(new Exec<Boolean>() {
            @Override
            protected Boolean doInBackground() throws Exception {
                return model.sendGift(userId, gift, from);
            }

            @Override
            protected void onSuccess(Boolean paid) {
                if (view == null) {
                    return;
                }
                // The server's paid flag picks the branch: paid shows the gift and plays its
                // animation if it has one, unpaid reports the price the diamonds could not cover.
                if (paid) {
                    view.onGiftSent(gift, gift.getPrice(), ryId);
                    if (gift.getGiftUrl() != null) {
                        view.playSvga(gift.getGiftUrl());
                    }
                } else {
                    view.onDiamondInsufficient(gift.getPrice());
                }
            }
        });
    }

    /**
     * Builds a gift message for one gift of the given kind and shows and sends it through post, so
     * canSend is not consulted; the price is charged by sendGiftMessage, not here.
     */
    public void insertGiftMessage(int conversationType, String targetId, Object sender, GiftBean gift,
                                  ConversationAdapter adapter, LinearLayoutManager layoutManager, List<DisplayMessage> messages) {
        ImGiftBean bean = new ImGiftBean();
        bean.giftId = gift.getId();
        bean.name = gift.getName();
        bean.price = gift.getPrice();
        bean.count = 1;
        bean.svga = gift.getGiftUrl();
        post(new DisplayMessage(type(conversationType), targetId, ImMessageUtily.GIFT, bean), adapter, layoutManager);
    }

    /** A message costs diamonds unless the user is VIP or has free messages left. */
    @Override
    protected boolean canSend() {
        ChargeInfo c = chargeInfo;
        // Example: not VIP, no free messages, 5 diamonds, a charge of 10 → blocked; with 10
        // diamonds the send goes ahead. Missing charges never block.
        if (c == null || c.isVip() || c.getFreeMessageCount() > 0 || c.getDiamond() >= c.getNormal_message_charge_num()) {
            return true;
        }
        // A blocked send picks its dialog by whether the free chance is already used.
        if (MessageDiamondManager.isFreeChanceUsed()) {
            view.showMsgToVipDialog();
        } else {
            view.showNoFreeMessageDialog(c);
        }
        return false;
    }

    /**
     * A text to a contact who charges for messages is paid at the server before it is sent, and
     * the screens hear the charges left; a text the server refuses is not sent.
     */
    @Override
    public boolean sendTextMessage(int conversationType, String targetId, Object sender, String content,
                                   ConversationAdapter adapter, LinearLayoutManager layoutManager, List<DisplayMessage> messages) {
        ChargeInfo c = chargeInfo;
        // Texts that cost nothing, or blank texts, take the base path, which still calls canSend
        // and refuses blank text.
        if (c == null || c.isVip() || c.getNormal_message_charge_num() == 0 || TextUtils.isEmpty(content.trim())) {
            return super.sendTextMessage(conversationType, targetId, sender, content, adapter, layoutManager, messages);
        }
        // Checked before paying, so a user who cannot cover the charge is never charged.
        if (!canSend()) {
            return false;
        }
        // Captured now so a later loadChargeInfo for another user cannot change whom this charge
        // is for.
        long userId = chargingUserId;
        exec(new Exec<ChargeInfo>() {
            @Override
            protected ChargeInfo doInBackground() throws Exception {
                return model.chargeMessage(userId);
            }

            @Override
            protected void onSuccess(ChargeInfo result) {
                // The new charges are broadcast even if the screen has already gone.
                EventBus.getDefault().post(new UpdateChargeInfoEvent(targetId, result));
                if (view != null) {
                    // The text appears only after payment succeeds, and through post, so canSend
                    // is not asked a second time.
                    post(new DisplayMessage(type(conversationType), targetId, ImMessageUtily.TEXT, content), adapter, layoutManager);
                }
            }

            @Override
            protected void onError(LocaleException e) {
                // After a failed charge the charges reload so the next canSend works from the
                // server's current numbers.
                super.onError(e);
                loadChargeInfo(userId);
            }
        });
        // True means the charge has started, not that the text was sent.
        return true;
    }

    /** The match stops at the server, as the match page's stop does, and then in the app. */
    public void quitVideoMatching() {
        new VideoMatchCallPresenter().stopMatch();
    }

    public void quitVoiceRoom() {
        // Leaves whatever voice room is current.
        RoomManager.getInstance().leaveRoom(RoomManager.getInstance().getCurrentRoom());
    }

    /** Replies are watched for in private conversations only. */
    public void processMessages(int conversationType, List<DisplayMessage> messages) {
        // The message list does not affect the result; only a private conversation turns the reply
        // check on.
        replyCheckEnabled = conversationType == Values.TYPE_PRIVATE;
    }

    /** An empty conversation shows its say-hello views. */
    public boolean shouldPrepareViews(List<DisplayMessage> messages) {
        return messages.isEmpty();
    }

    /** When the user's message is the last, the contact not answering in time is told. */
    public void startReplyCheck(List<DisplayMessage> messages, boolean start) {
        // Any pending check is dropped first, so at most one is ever waiting and each call
        // restarts the 60-second clock.
        handler.removeCallbacks(noReply);
        // Example: check enabled, start true, and the last message is the user's → onNoReply fires
        // 60000 ms later unless cancelled; an empty list or a last message from the contact arms
        // nothing.
        if (replyCheckEnabled && start && !messages.isEmpty() && messages.get(messages.size() - 1).isSend()) {
            handler.postDelayed(noReply, REPLY_WAIT_MS);
        }
    }

    public void stopReplyCheck() {
        handler.removeCallbacks(noReply);
    }

    /** A message from the contact is told, not the user's own. */
    public boolean shouldNotify(DisplayMessage message) {
        return !message.isSend();
    }

    @Override
    public void release() {
        super.release();
        // Cancels a pending no-reply check so it cannot reach the view after the screen closes.
        stopReplyCheck();
    }
}
