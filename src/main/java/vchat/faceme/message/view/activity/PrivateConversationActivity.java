/*
 * Runs a one-to-one chat screen. handleIntent reads the target id and some one-shot requests: auto
 * gift, auto video call and a text to send. loadLocalData asks the presenter for the contact and
 * the messages. Presenter callbacks such as onContactLoaded and onChargeInfoLoaded then fill the
 * toolbar, live preview, free-message banner and control panel, and carry out the pending requests
 * once each. Calls, friend requests, SVGA playback and countdowns go through extend presenters
 * registered before presenter init. Main-thread EventBus subscribers reload contact, charge or
 * invite data when an event names the current contact.
 */
package vchat.faceme.message.view.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.StringUtils;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.utils.ToastUtil;
import com.kevin.core.utils.LogUtil;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import vchat.common.analytics.Analytics;
import vchat.common.call.CallContract;
import vchat.common.call.CallPresenter;
import vchat.common.constant.Values;
import vchat.common.entity.ChargeInfo;
import vchat.common.entity.GiftBean;
import vchat.common.entity.LiveRoomInfo;
import vchat.common.entity.ProductInfo;
import vchat.common.event.ContactsChangeEvent;
import vchat.common.event.ConversationMsgEvent;
import vchat.common.event.DeleteFriendEvent;
import vchat.common.event.GetRewardEvent;
import vchat.common.event.InVoiceRoomHintEvent;
import vchat.common.event.InviteUserChangeEvent;
import vchat.common.event.NessageBtnRequestedEvent;
import vchat.common.event.UpdateChargeInfoEvent;
import vchat.common.event.UserBeFriendEvent;
import vchat.common.event.UserChangeEvent;
import vchat.common.event.UserChargeInfoChangeEvent;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.im.ImGiftBean;
import vchat.common.greendao.invitefriend.InviteFriendBean;
import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.ContactUpdateManager;
import vchat.common.manager.LocalH5Provider;
import vchat.common.manager.MessageDiamondManager;
import vchat.common.manager.SchemeManager;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipChangeEvent;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundView;
import vchat.common.player.SvgaPlayPresenter;
import vchat.common.player.SvgaPlayerContract;
import vchat.common.player.SvgaQueuePlayer;
import vchat.common.presenter.CountDownContract;
import vchat.common.presenter.CountDownPresenter;
import vchat.common.provider.contacts.BeFriendPresenter;
import vchat.common.video.VideoMatchManager;
import vchat.common.voice.manager.RoomManager;
import vchat.common.widget.CommonToast;
import vchat.common.widget.dialog.AddFriendDialog;
import vchat.common.widget.dialog.DialogBtnListener;
import vchat.common.widget.dialog.MsgToVipDialog;
import vchat.common.widget.dialog.NoFreeMessageDialog;
import vchat.common.widget.dialog.RechargeDiamondsDialog;
import vchat.common.widget.dialog.RoomPayListDialog;
import vchat.common.widget.dialog.TipsDialog;
import vchat.common.widget.dialog.VipExpireDialog;
import vchat.faceme.message.R;
import vchat.faceme.message.model.MessageModleImpl;
import vchat.faceme.message.presenter.PrivateConversationPresenterImpl;
import vchat.faceme.message.view.iv.IPrivateConView;
import vchat.faceme.message.view.iv.ISendGift;

/**
 * Reached through the ARouter path below; it implements several view contracts so that the main
 * presenter and the registered extend presenters can call back into it.
 */
@Route(path = "/message/conversation/detail")
public class PrivateConversationActivity extends ConversationActivity<PrivateConversationPresenterImpl> implements IPrivateConView, ForegroundView,
        ISendGift, SvgaPlayerContract.View, CallContract.View, CountDownContract.View {

    /**
     * Null until onContactLoaded runs, which is why most handlers and event subscribers check it
     * before use.
     */
    User contactUser;
    SvgaQueuePlayer svgaPlayer;
    /**
     * Read only when needAutoSendGift was set from the intent, and sent on the first charge-info
     * load.
     */
    GiftBean autoSendGift;
    ConstraintLayout freeMessageLayout;
    AppCompatTextView freeMessageTitle;
    AppCompatButton subscribeFreeButton;
    /**
     * Last charge info handed to onChargeInfoLoaded; it is passed to the call presenter and
     * MsgToVipDialog and is null before the first load.
     */
    private ChargeInfo chargeInfo;
    /**
     * Set by setLiveRoomInfo and cleared by onLiveEnded and onLiveStopped; while it is set and the
     * contact is live, every call request goes to the live room instead.
     */
    LiveRoomInfo liveRoomInfo;
    /**
     * One-shot request from the intent; onFriendInvited resets it to false whether or not the call
     * started.
     */
    boolean needAutoCallVideo = false;
    /**
     * One-shot request from the intent; onChargeInfoLoaded sends autoSendGift once and then clears
     * it.
     */
    boolean needAutoSendGift = false;
    /**
     * Throttle flag checked first in startCall; enableCallAfterDelay turns it off for 1500 ms.
     */
    boolean callEnabled = true;
    /**
     * Replaced only by a non-empty call_from extra and used only for the automatic video call; the
     * other call paths pass "0".
     */
    String callFrom = null;
    /**
     * Text from the intent that is sent once after charges load, then set to null so later charge
     * reloads don't send it again.
     */
    private String conversationMessage;

    /**
     * Returns silently when calls are throttled, the contact is a system user or userBase is null.
     * For a live contact with room info, the requested type is ignored, e.g. a voice request
     * becomes callLiveRoom(roomId, price). Otherwise video or voice is chosen by type, and the
     * current chargeInfo is passed along.
     */
    private void startCall(ImCallMessageBean.CallType type, UserBase userBase, String callFrom) {
        if (!callEnabled) {
            return;
        }
        if (isSystemUser()) {
            return;
        }
        if (userBase == null) {
            return;
        }
        if (isLiveUser() && liveRoomInfo != null) {
            CallPresenter presenter = getExtendPresenter(CallPresenter.class);
            presenter.callLiveRoom(liveRoomInfo.getRoomId(), liveRoomInfo.getPrice());
        } else {
            if (type == ImCallMessageBean.CallType.CALL_VIDEO) {
                CallPresenter presenter = getExtendPresenter(CallPresenter.class);
                // The throttle is armed only when the presenter reports through onCall; the
                // live-room branch above never arms it.
                presenter.startVideoCall(userBase, chargeInfo, new CallPresenter.ICallAction() {
                    @Override
                    public void onCall() {
                        enableCallAfterDelay();
                    }
                }, callFrom);
            } else {
                getExtendPresenter(CallPresenter.class).startVoiceCall(userBase, chargeInfo, new CallPresenter.ICallAction() {
                    @Override
                    public void onCall() {
                        enableCallAfterDelay();
                    }
                }, callFrom);
            }
        }
    }

    /**
     * Asks the user whether to leave video matching; confirming tells the presenter to quit it.
     */
    private void showVideoMatchingDialog() {
        TipsDialog.TipsDialogBuilder builder = TipsDialog.builder();
        builder.setContent("");
        builder.setContent(KlCore.getContext().getString(R.string.you_are_in_video_matching));
        builder.setConfirmText(R.string.ok);
        builder.setCancelText(R.string.no);
        builder.setConfirmListener(new DialogBtnListener<TipsDialog>() {
            @Override
            public boolean onBtnClick(@NonNull TipsDialog dialog, View view) {
                getPresenter2().quitVideoMatching();
                return false;
            }
        });
        builder.build(this).show();
    }

    private boolean isLiveUser() {
        return contactUser != null && contactUser.isLive();
    }

    /**
     * A contact counts as a system user when its user id resolves to a system user entry.
     */
    private boolean isSystemUser() {
        return contactUser != null && User.getSystemUserByUid(contactUser.getUserId()) != null;
    }

    /**
     * Needs contactUser to be set; the gift guide that calls it is fed by setGiftList.
     */
    private void sendGiftBean(GiftBean giftBean) {
        sendGift(contactUser.getRyId(), giftBean, contactUser.getUserId());
    }

    /**
     * Starts the CountDownPresenter with 15; it is triggered when the live preview starts playing.
     */
    private void startCountDown() {
        getExtendPresenter(CountDownPresenter.class)
                .startCountDown(15);
    }

    /**
     * Callback from AddFriendDialog, which showAddFriendDialog creates only when contactUser is
     * not null.
     */
    private void addFriendFromDialog() {
        getExtendPresenter(BeFriendPresenter.class).applyFriend(contactUser.getUserId(), null, 4);
    }

    private void onAddFriendClick(View view) {
        if (contactUser != null) {
            getExtendPresenter(BeFriendPresenter.class).applyFriend(contactUser.getUserId(), null, 4);
        }
    }

    private void onSayHelloClick(View view) {
        sendTextMessage(controlPanel.getGreetingText());
    }

    /**
     * Lambda target for the live view's call listener; it returns null for Kotlin's Unit and
     * reorders the arguments, because callLiveRoom takes the room id first.
     */
    private Unit onVideoMatchCall(Long price, Long roomId) {
        LogUtil.info("wenbo_live", "toVideo");
        Analytics.getInstance().trackEvent("713");
        getExtendPresenter(CallPresenter.class).callLiveRoom(roomId, price);
        return null;
    }

    private void onTaskCenterClick(View view) {
        LocalH5Provider.getInstance().openTaskCenter(this, "", "3");
    }

    /**
     * The overlay is removed only while it is attached, so repeated finish callbacks do nothing.
     */
    private void removeSvgaView() {
        if (svgaPlayer.getParent() != null) {
            getWindowManager().removeView(svgaPlayer);
        }
    }

    /**
     * Friends and owner friends both get mode 2, which hides the add-friend icon; every other
     * case, including a null contact, gets mode 1. The control panel's friend state is set to true
     * in all cases.
     */
    private void updateFriendButton() {
        if (contactUser != null && contactUser.isFriend()) {
            setToolbarMode(2);
        } else if (contactUser != null && contactUser.isOwnerFriend()) {
            setToolbarMode(2);
        } else {
            setToolbarMode(1);
        }
        controlPanel.setFriendState(true);
    }

    // Blocks further calls for 1.5 seconds after a call was started
    private void enableCallAfterDelay() {
        // The Handler posts to the looper of the thread that calls this, so callEnabled is set
        // back on that same thread.
        callEnabled = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callEnabled = true;
            }
        }, 1500);
    }

    /**
     * The banner appears only for a non-VIP contact charge whose diamonds are below the
     * per-message charge. Example: diamond 5, charge 10 and 3 free messages shows the free-message
     * title with 3. With 0 free messages, it shows the used-up text if the free chance is used,
     * otherwise it hides again. The button opens the configured become-VIP H5 page.
     */
    private void updateFreeMessageView(ChargeInfo chargeInfo) {
        boolean freeChanceUsed = MessageDiamondManager.isFreeChanceUsed();
        if (chargeInfo != null && !chargeInfo.isVip() && chargeInfo.getDiamond() < chargeInfo.getNormal_message_charge_num()) {
            freeMessageLayout.setVisibility(View.VISIBLE);
            if (chargeInfo.getFreeMessageCount() > 0) {
                freeMessageTitle.setText(getString(R.string.my_free_message) + " " + chargeInfo.getFreeMessageCount());
            } else if (freeChanceUsed) {
                freeMessageTitle.setText(getString(R.string.free_chance_useup));
            } else {
                freeMessageLayout.setVisibility(View.GONE);
            }
            subscribeFreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LocalH5Provider.getInstance().openPage(PrivateConversationActivity.this, ConfigManager.getInstance().getConfig().h5.become_vip, "19");
                }
            });
        } else {
            freeMessageLayout.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        sayHelloText.setOnClickListener(view -> onSayHelloClick(view));
        liveView.setOnCallListener((price, roomId) -> onVideoMatchCall(price, roomId));
    }


    /**
     * Mode 1 shows the add-friend icon and wires its click; any other value hides it.
     */
    @Override
    public void setToolbarMode(int mode) {
        if (1 == mode) {
            rightImage.setVisibility(View.VISIBLE);
            toolBar.setRightImage2(R.mipmap.message_add_friend_icon);
            rightImage.setOnClickListener(view -> onAddFriendClick(view));
        } else {
            rightImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the task-center icon in the first right toolbar slot; tapping it opens the task-center
     * H5 page.
     */
    @Override
    public void initTitleView() {
        LogUtil.info("wenbo", "显示任务中心");
        toolBar.getRightImage1().setVisibility(View.VISIBLE);
        toolBar.setRightImage1(R.drawable.icon_task_center);
        toolBar.getRightImage1().setOnClickListener(view -> onTaskCenterClick(view));
    }

    @Override
    void initEventListeners() {
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * The contact user is sent as sender info, so contactUser must already be loaded.
     */
    @Override
    public void sendGift(String ryId, GiftBean giftBean, long userId) {
        LogUtil.print("targetId="+ryId + "userId="+userId + "giftBean="+giftBean.getGiftUrl());
        getPresenter2().sendGiftMessage(getSenderInfo(), giftBean,3,userId, ryId);
    }
    /**
     * The SVGA player is created here but is added to the window only in showSvga.
     */
    @Override
    protected void initViews2() {
        super.initViews2();
        freeMessageLayout = findViewById(R.id.free_message_layout);
        freeMessageTitle = findViewById(R.id.subcribetofree_title);
        AppCompatTextView freeMessageCount = findViewById(R.id.subcribetofree_count);
        subscribeFreeButton = findViewById(R.id.subscribetofree_btn);
        svgaPlayer = new SvgaQueuePlayer(this, null);
        // When playback ends the overlay window is detached again.
        svgaPlayer.setCallBack(new SvgaQueuePlayer.CallBack() {
            @Override
            public void onFinished() {
                removeSvgaView();
            }
        });
        initListeners();
    }

    @Override
    public void hideGiftPanel() {
        giftGuideView.setVisibility(View.GONE);
    }

    @Override
    public boolean onSendText(String textContent) {
        return sendTextMessage(textContent);
    }

    @Override
    public void updateProgress(DisplayMessage message, int percent) {
        super.updateProgress(message, percent);
    }

    /**
     * Voice call from an empty-state action with source "0"; onEmptyCallbackTwo is the video twin.
     */
    @Override
    public void onEmptyCallback() {
        startCall(ImCallMessageBean.CallType.CALL_VOICE, contactUser,"0");
    }

    /**
     * Marks the contact's live status as 0 and hides the whole preview, unlike onLiveStopped,
     * which keeps it visible.
     */
    @Override
    public void onLiveEnded() {
        if (contactUser != null) {
            contactUser.setLiveStatus(0);
        }
        liveRoomInfo = null;
        liveView.setVisibility(View.GONE);
        toolBar.getLeftTitleImage().hideLiveStatus();
    }

    /**
     * getExtendPresenter looks presenters up by class, so these four must be registered here for
     * the calls, friend requests, SVGA loads and countdowns to find them.
     */
    @Override
    protected void onBeforeInitPresenter() {
        registerExtendPresenter(new BeFriendPresenter<>());
        registerExtendPresenter(new SvgaPlayPresenter());
        registerExtendPresenter(new CallPresenter());
        registerExtendPresenter(new CountDownPresenter());
        super.onBeforeInitPresenter();
    }

    @Override
    public void showNoFreeMessageDialog(ChargeInfo chargeInfo) {
        // The dialog is told whether the free chance is still unused.
        NoFreeMessageDialog noFreeMessageDialog = new NoFreeMessageDialog(!MessageDiamondManager.isFreeChanceUsed());
        noFreeMessageDialog.showFragmentDialog(getSupportFragmentManager());
    }

    /**
     * The field is stored even when it is null. Without room info or a loaded contact, the live
     * view is left untouched.
     */
    @Override
    public void setLiveRoomInfo(LiveRoomInfo liveRoomInfo) {
        this.liveRoomInfo = liveRoomInfo;
        if (liveRoomInfo == null || contactUser == null) {
            return;
        }
        LogUtil.info("wenbo_live", liveRoomInfo.getVideoStreamUrl() + contactUser.getLiveStatus());
        liveView.setVisibility(View.VISIBLE);
        liveView.getLiveVideoView().setVideoInfo(liveRoomInfo.getVideoStreamUrl(), contactUser.getAvatar(), contactUser.getShowRemarkName());
        liveView.getLiveVideoView().setStatus(contactUser.getLiveStatus());
        liveView.setRoomInfo(liveRoomInfo.getPrice(), liveRoomInfo.getRoomId());
        liveView.getLiveVideoView().setPlayListener(() -> startCountDown());
    }

    @Nullable
    @Override
    protected PrivateConversationPresenterImpl createPresenter() {
        return new PrivateConversationPresenterImpl(this, new MessageModleImpl(this));
    }

    @Override
    public void startCallFromUser(UserBase userBase, ImCallMessageBean.CallType type) {
        startCall(type, userBase, "0");
    }

    public void resetMessageState() {
        giftGuideView.reset();
        getPresenter2().stopReplyCheck();
    }

    /**
     * Runs on every contact load, including the reloads from user events. The header, block icon
     * and title click targets are refreshed each time. Conversation data, charges and live info
     * are requested, and the contact is pushed to ContactUpdateManager, only while isFirstLoad is
     * set. isOppositeSex, which gates the reply check, compares the contact's sex with the current
     * user's.
     */
    @Override
    public void onContactLoaded(User user) {
        LogUtil.info("kevin_conversation", "get contactinfo success");
        this.contactUser = user;
        this.isOppositeSex = contactUser.getSex() != UserManager.getInstance().getUser().getSex();
        if (isFirstLoad) {
            getPresenter2().loadConversationData();
            getPresenter2().loadChargeInfo(contactUser.getUserId());
            getPresenter2().loadLiveInfo(contactUser);
        }
        leftTitle.setText(contactUser.getShowRemarkName());
        leftTitle.setUserName(contactUser, ContextCompat.getColor(KlCore.getContext(), R.color.common_text_color_main));
        toolBar.getLeftTitleImage().setVisibility(View.VISIBLE);
        toolBar.getLeftTitleImage().setOnlineUser(contactUser);
        toolBar.getMyLevelView().setMyLevel(contactUser.getLevel());
        sayHelloText.setText(StringUtils.getString(R.string.say_hello_to, contactUser.getShowRemarkName()));
        if (contactUser.isBlock()) {
            toolBar.getLeftTipImage().setVisibility(View.VISIBLE);
            toolBar.getLeftTipImage().setImageResource(R.mipmap.block_icon);
        } else {
            toolBar.getLeftTipImage().setVisibility(View.GONE);
        }
        leftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Postcard postcard = ARouter.getInstance().build("/contacts/detail");
                postcard.withLong("user_id", contactUser.getUserId());
                postcard.navigation();
            }
        });
        toolBar.getLeftTitleImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Postcard postcard = ARouter.getInstance().build("/contacts/detail");
                postcard.withLong("user_id", contactUser.getUserId());
                postcard.navigation();
            }
        });
        // Switched before messageAdapter.setContact, so the adapter receives the system type.
        if (isSystemUser()) {
            this.conversationType = Values.CONVERSATION_SYSTEM;
        }
        loadLatestMessages();
        loadSayHello();
        messageAdapter.setContact(user, conversationType);
        if (isFirstLoad) {
            ContactUpdateManager.getInstance().updateContact(contactUser, null);
        }
        controlPanel.setTargetUserId((int) contactUser.getUserId());
    }

    /**
     * Refreshes the friend button, then runs the pending automatic video call at most once with
     * the callFrom from the intent.
     */
    @Override
    public void onFriendInvited(InviteFriendBean inviteFriendBean) {
        updateFriendButton();
        if (contactUser != null && needAutoCallVideo) {
            startCall(ImCallMessageBean.CallType.CALL_VIDEO, contactUser, callFrom);
        }
        needAutoCallVideo = false;
    }

    /**
     * Reads the presenter's charge info rather than the chargeInfo field; updateChargeInfoEvent
     * updates only the presenter's copy.
     */
    @Override
    public ChargeInfo getChargeInfo() {
        return getPresenter2().getChargeInfo();
    }

    /**
     * Shown only when the contact is loaded and the current user's isMcnUser() is false; adding
     * through the dialog uses addFriendFromDialog.
     */
    @Override
    public void showAddFriendDialog(ImCallMessageBean.CallType callType) {
        if (contactUser != null
                && !UserManager.getInstance().getUser().isMcnUser()) {
            AddFriendDialog dialog = new AddFriendDialog(contactUser, callType, () -> addFriendFromDialog());
            dialog.showFragmentDialog(getSupportFragmentManager());
        }
    }

    @Override
    public void updateFirstSentTime() {
        super.updateFirstSentTime();
    }

    /**
     * Goes through onChargeInfoLoaded, so a matching event also runs any pending auto gift or
     * message and requests invite info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UserChargeInfoChange(UserChargeInfoChangeEvent event) {
        // Before the contact is loaded there is nothing to update; onContactLoaded loads the
        // charges then.
        if (contactUser != null && event.getUserId() == contactUser.getUserId()) {
            onChargeInfoLoaded(event.getChargeInfo());
        }
    }

    /**
     * Any VIP change reloads the contact's charges, which go through onChargeInfoLoaded again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void VipChange(VipChangeEvent event) {
        if (contactUser != null) {
            getPresenter2().loadChargeInfo(contactUser.getUserId());
        }
    }

    /**
     * The overlay window is added only if it is not yet attached. It is full screen, transparent
     * and not focusable or touchable, so taps still reach the chat below. removeSvgaView detaches
     * it when playback finishes.
     */
    @Override
    public void showSvga(@NotNull SVGAVideoEntity videoItem) {
        LogUtil.debug("kevin_svga", "on svga get");
        if (svgaPlayer.getParent() == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSPARENT);
            getWindowManager().addView(svgaPlayer, params);
        }
        svgaPlayer.play(videoItem);
    }


    /**
     * The presenter processes the first batch, then decides whether views need preparing. The flag
     * is cleared before onPrepareViews runs. The reply check starts only for opposite-sex
     * contacts.
     */
    @Override
    void onFirstMessagesShown() {
        getPresenter2().processMessages(conversationType, messages);
        isLoadingFlag = getPresenter2().shouldPrepareViews(messages);
        if (isLoadingFlag) {
            isLoadingFlag = false;
            onPrepareViews();
        }
        if (isOppositeSex) {
            getPresenter2().startReplyCheck(messages, !isLoadingFlag);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addFriendRequestEvent(NessageBtnRequestedEvent event) {
        if (contactUser != null) {
            event.getTargetId();
            contactUser.getUserId();
        }
    }



    /**
     * Picking a gift in the guide view sends it straight to the contact.
     */
    @Override
    public void setGiftList(ArrayList<GiftBean> gifts) {
        giftGuideView.setListener(giftBean -> sendGiftBean(giftBean));
        giftGuideView.setData(gifts);
    }


    /**
     * The conversation type is set to private even when the intent is null. targetId comes from
     * the targetId extra, or from the scheme URI's targetId parameter when that extra is empty.
     */
    @Override
    public void handleIntent(Intent intent) {
        conversationType = Values.CONVERSATION_PRIVATE;
        if (intent != null) {
            String fromPage = intent.getStringExtra("call_from");
            if (!TextUtils.isEmpty(fromPage)) {
                callFrom = fromPage;
            }
            targetId = intent.getStringExtra("targetId");
            if (TextUtils.isEmpty(targetId)) {
                Uri uri = SchemeManager.getInstance().getSchemeUri(intent);
                if (uri != null) {
                    targetId = SchemeManager.getInstance().getParam(uri, "targetId");
                }
            }
            // Opening a chat with your own id closes the screen before any flags are read or the
            // enter event is posted.
            if (targetId.equals(UserManager.getInstance().getUser().ryId)) {
                finish();
                return;
            }
            needAutoSendGift = intent.getBooleanExtra("need_auto_send_gift", false);
            if (needAutoSendGift) {
                autoSendGift = intent.getParcelableExtra("key_gift");
            }
            needAutoCallVideo = intent.getBooleanExtra("need_auto_callvideo", false);
            intent.getBooleanExtra("needautoaddfriend", false);
            conversationMessage = intent.getStringExtra("conversation_message");
            postEnterConversationEvent();
        }
    }

    /**
     * Refreshes the friend button and redraws every row after any contact change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void contactChagedEvent(ContactsChangeEvent event) {
        loadSayHello();
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChanged(int position) {
        messageAdapter.updateItem(position);
    }

    /**
     * Only private conversations react; the screen closes when the deleted user is the current
     * contact.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delFriendEvent(DeleteFriendEvent event) {
        if (conversationType == Values.CONVERSATION_PRIVATE) {
            long userId = event.getUserId();
            if (contactUser != null && userId == contactUser.getUserId()) {
                LogUtil.debug("kevin_conversation", "我把对方删了");
                this.finish();
            }
        }
    }

    @Override
    public void showVipExpireDialog() {
        new VipExpireDialog(2).showFragmentDialog(getSupportFragmentManager());
    }

    @Override
    public void playSvga(String url) {
        getExtendPresenter(SvgaPlayPresenter.class).loadSvga(url);
    }

    /**
     * Sets status 2 on the contact and the preview but leaves the preview visible; room info is
     * cleared, so later calls take the normal path.
     */
    @Override
    public void onLiveStopped() {
        if (contactUser != null) {
            contactUser.setLiveStatus(2);
        }
        liveRoomInfo = null;
        liveView.getLiveVideoView().setStatus(2);
    }

    /**
     * System contacts get both right toolbar images hidden; all others get the friend-button
     * state.
     */
    @Override
    void loadSayHello() {
        if (isSystemUser()) {
            rightImage.setVisibility(View.GONE);
            toolBar.getRightImage2().setVisibility(View.GONE);
        } else {
            updateFriendButton();
        }
    }

    /**
     * When the presenter says the message should notify, the gift guide is reset and the reply
     * check stops, the same steps as resetMessageState plus onMessageNotified.
     */
    @Override
    void handleMessageNotify(DisplayMessage message) {
        LogUtil.info("wenbo", "content==" + message.getContent().toString());
        boolean needShowNotify = getPresenter2()
                .shouldNotify(message);
        if (needShowNotify) {
            onMessageNotified();
            giftGuideView.reset();
            getPresenter2().stopReplyCheck();
        }
    }

    @Override
    void refreshMessageList() {
    }

    @Override
    public void onMessagesLoaded(List<DisplayMessage> messages) {
        super.onMessagesLoaded(messages);
    }

    /**
     * Returns the contact, which is null until onContactLoaded runs.
     */
    @Override
    Object getSenderInfo() {
        return contactUser;
    }

    @Override
    void onUserInfoChanged(Set<Long> userIds) {
    }

    /**
     * Always reports that there are no older messages to page in.
     */
    @Override
    boolean hasMoreMessages() {
        return false;
    }


    /**
     * A reward may change the balance, so the charges are reloaded for the current contact.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRewardEvent(GetRewardEvent event) {
        if (contactUser != null) {
            getPresenter2().loadChargeInfo(contactUser.getUserId());
        }
    }

    /**
     * Requests the contact for targetId and then the messages; userChangeEvent calls it again to
     * refresh both.
     */
    @Override
    public void loadLocalData() {
        getPresenter2().loadContact(targetId);
        LogUtil.info("kevin_conversation", "start get contactinfo");
        getPresenter2().loadMessages();
    }

    @Override
    public UserBase getContactUser() {
        if (contactUser != null) {
            return contactUser;
        } else {
            return null;
        }
    }

    /**
     * Shows a warning, then the recharge dialog with the price that was short.
     */
    @Override
    public void onDiamondInsufficient(long calPrice) {
        CommonToast.showWarning(getString(R.string.diamond_insufficent1));
        showRechargeDialog(calPrice);
    }

    /**
     * Being in a voice room takes precedence; the video-matching prompt shows only when not in a
     * room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inRoomHintEvent(InVoiceRoomHintEvent event) {
        if (RoomManager.getInstance().isInRoom()) {
            resetRecordUi();
        } else if (VideoMatchManager.getInstance().isMatching()) {
            showVideoMatchingDialog();
        }
    }

    @Override
    public void onEmptyCallbackTwo() {
        startCall(ImCallMessageBean.CallType.CALL_VIDEO, contactUser,"0");
    }

    /**
     * Confirming the dialog asks the presenter to quit the voice room.
     */
    @Override
    void resetRecordUi() {
        TipsDialog.TipsDialogBuilder builder = TipsDialog.builder();
        builder.setContent("");
        builder.setContent(KlCore.getContext().getString(R.string.you_are_in_voice_room_quit));
        builder.setConfirmText(R.string.ok);
        builder.setCancelText(R.string.no);
        builder.setConfirmListener(new DialogBtnListener<TipsDialog>() {
            @Override
            public boolean onBtnClick(@NonNull TipsDialog dialog, View view) {
                getPresenter2().quitVoiceRoom();
                return false;
            }
        });
        builder.build(this).show();
    }

    @Override
    public void refreshItem(int pos) {
        super.refreshItem(pos);
    }

    @Override
    public void finishRefreshing() {
        super.finishRefreshing();
    }

    /**
     * Acts only on request 10001 with RESULT_OK and the show_insufficitentdialog flag; a missing
     * is_video extra defaults to the voice dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == RESULT_OK && data != null
                    && data.getBooleanExtra("show_insufficitentdialog", false)) {
            final boolean isVideo = data.getBooleanExtra("is_video", false);
            showInsufficientDialog(isVideo);
        }
    }

    private void showInsufficientDialog(boolean isVideo) {
        if (isVideo) {
            MessageDiamondManager.showVideoCallInsufficient(this, vchat.common.R.string.videocall_insufficient_hint, "1");
        } else {
            MessageDiamondManager.showVoiceCallInsufficient(this, vchat.common.R.string.voicecall_insufficient_hint, "1");
        }
    }

    /**
     * Picking a product in the recharge dialog opens a pay list dialog for it.
     */
    private void showRechargeDialog(final long calPrice) {
        RechargeDiamondsDialog.Companion.show(getSupportFragmentManager(), 65, calPrice, new RechargeDiamondsDialog.IRecharge() {
            @Override
            public void onRecharge(@NotNull ProductInfo p) {
                new RoomPayListDialog(p, String.valueOf(65)).showFragmentDialog(getSupportFragmentManager());
            }
        });
    }

    /**
     * The reply check and the live video player are released after the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter2().stopReplyCheck();
        liveView.getLiveVideoView().release();
    }

    /**
     * When the contact has not replied, the gift guide shows its tip.
     */
    @Override
    public void onNoReply() {
        LogUtil.info("wenbo", "对方没有回消息");
        giftGuideView.showGiftTip();
    }

    /**
     * VIP info is refreshed for every gift. The message is inserted only when ryId is non-empty
     * and equals this conversation's targetId, so gifts sent elsewhere are ignored here.
     */
    @Override
    public void onGiftSent(GiftBean giftBean, long amount, String ryId) {
        VipManager.Companion.getInstance().refreshVipInfo();
        if (TextUtils.isEmpty(ryId) || !targetId.equals(ryId)) {
            return;
        }
        getPresenter2().insertGiftMessage(conversationType, targetId, getSenderInfo(),
                    giftBean, messageAdapter, layoutManager, messages);
    }

    /**
     * Order matters. The charges are stored and shown first, so the pending gift and text use the
     * current charges. The one-shot flags are then cleared, so reloads triggered by VIP, reward or
     * charge events don't repeat them. Invite info is requested last. It needs contactUser to be
     * set.
     */
    @Override
    public void onChargeInfoLoaded(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
        updateFreeMessageView(chargeInfo);
        controlPanel.setCharge(chargeInfo);
        if (needAutoSendGift) {
            sendGift(contactUser.getRyId(), autoSendGift, contactUser.getUserId());
            needAutoSendGift = false;
        }
        if (!TextUtils.isEmpty(conversationMessage)) {
            sendTextMessage(conversationMessage);
            conversationMessage = null;
        }
        getPresenter2().loadInviteInfo(contactUser.getUserId());
    }

    /**
     * Applies only when isFriend() is false; owner friends are not treated as friends here.
     */
    @Override
    public void addFriendOrToast() {
        if (contactUser != null) {
            if (!contactUser.isFriend()) {
                getExtendPresenter(BeFriendPresenter.class).applyFriend(contactUser.getUserId(), null, 8);
            } else {
                CommonToast.showInfo(getString(R.string.you_have_become_a_friend));
            }
        }
    }
    @Override
    public void showMsgToVipDialog() {
        MsgToVipDialog vipDialog = new MsgToVipDialog(getContactUser(), chargeInfo);
        vipDialog.showFragmentDialog(getSupportFragmentManager());
    }

    /**
     * Without the contact the screen can't work, so it shows a toast and closes.
     */
    @Override
    public void onContactLoadFailed() {
        ToastUtil.show(this, this.getString(R.string.message_get_contact_failed));
        this.finish();
    }

    /**
     * Sends the event's text as a text message in this conversation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendSayMsg(ConversationMsgEvent event) {
        String content = event.getMessage();
        sendTextMessage(content);
    }


    /**
     * The loading flag is cleared first. A sent gift resets the gift state, and any other message
     * may start a deferred reply check.
     */
    @Override
    public void onMessageSent(DisplayMessage sentMessage) {
        LogUtil.info("wenbo", "发送消息了");
        isLoadingFlag = false;
        if (sentMessage.getContent() instanceof ImGiftBean) {
            resetMessageState();
        } else {
            sendPendingReply();
        }
    }

    /**
     * Runs only when nothing is loading and a check is pending. The pending flag is cleared before
     * the check, so one request starts at most one check. Only opposite-sex contacts are checked.
     */
    private void sendPendingReply() {
        if (!isLoadingFlag && pendingReplyCheck) {
            pendingReplyCheck = false;
            if (isOppositeSex) {
                getPresenter2().startReplyCheck(messages, true);
            }
        }
    }

    @Override
    public void stopLiveVideo() {
        liveView.getLiveVideoView().stop();
    }

    /**
     * Matches by ryId and updates the presenter's copy, the banner and the panel. Unlike
     * onChargeInfoLoaded, it leaves the chargeInfo field and the pending auto actions untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateChargeInfoEvent(UpdateChargeInfoEvent event) {
        if (contactUser == null) {
            return;
        }
        if (contactUser.getRyId().equals(event.getRyId())) {
            getPresenter2().updateChargeInfo(event.getChargeInfo());
            updateFreeMessageView(event.getChargeInfo());
            controlPanel.setCharge(event.getChargeInfo());
        }
    }

    /**
     * For private or system chats, a change to the contact reloads both the contact and the
     * messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userChangeEvent(UserChangeEvent event) {
        if ((conversationType == Values.CONVERSATION_PRIVATE || conversationType == Values.CONVERSATION_SYSTEM)
                    && contactUser != null) {
            if (event.getUserIds().contains(contactUser.getUserId())) {
                loadLocalData();
            }
        }
    }

    /**
     * Private chats only; this reloads just the contact, which runs onContactLoaded again and
     * refreshes the friend state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userDiffEvent(UserBeFriendEvent event) {
        if (conversationType == Values.CONVERSATION_PRIVATE && contactUser != null) {
            LogUtil.debug("kevin_invitefriend", "UserBeFriendEvent");
            if (event.getUserIds().contains(contactUser.getUserId())) {
                getPresenter2().loadContact(targetId);
            }
        }
    }

    /**
     * Private chats only; invite info is reloaded when the changed ids include the contact.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userInviteChangeEvent(InviteUserChangeEvent event) {
        if (conversationType == Values.CONVERSATION_PRIVATE) {
            Set<Long> userChangedIds = event.getUserIds();
            if (contactUser != null && userChangedIds.contains(contactUser.getUserId())) {
                LogUtil.debug("kevin_invitefriend", "userInviteChangeEvent");
                getPresenter2().loadInviteInfo(contactUser.getUserId());
            }
        }
    }

    @Override
    public void addReceivedMessage(DisplayMessage display) {
        super.addReceivedMessage(display);
    }

    @Override
    public void showGiftPanel() {
        giftGuideView.setVisibility(View.VISIBLE);
    }

}
