/*
 * Runs the shared logic of a chat conversation screen; concrete subclasses fill in the abstract
 * hooks for reading the intent, sender info, local loading, the greeting area and the toolbar.
 * onCreate calls initialize, which reads the intent, binds the views, registers for EventBus and
 * calls initConversation; that sets up the list, restores the draft and starts loading. The
 * messages list is given to ConversationAdapter and passed into every presenter send call, and
 * lastSentTime is the paging cursor for older history. Sending, history loading and voice
 * recording go through the presenter. EventBus handlers on the main thread add, replace or refresh
 * items as events arrive.
 */
package vchat.faceme.message.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.innotech.deercommon.utils.StatusBarUtil;
import com.kevin.core.http.utils.ToastUtil;
import com.kevin.core.utils.DensityUtil;
import com.kevin.core.utils.LogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.audio.AudioRecorderUtils;
import vchat.common.constant.CommonConstants;
import vchat.common.constant.Values;
import vchat.common.event.AddEmojiEvent;
import vchat.common.event.EmojiKeyEvent;
import vchat.common.event.EnterConverationEvent;
import vchat.common.event.GetMessageEvent;
import vchat.common.event.MessageSendSuccessEvent;
import vchat.common.event.RecallMessageEvent;
import vchat.common.event.SendImagesEvent;
import vchat.common.event.SendStickerPngEvent;
import vchat.common.event.TransmitOthersEvent;
import vchat.common.event.UserChangeEvent;
import vchat.common.event.UserInfoChangeEvent;
import vchat.common.greendao.im.ImCardInfoBean;
import vchat.common.greendao.im.ImImageBean;
import vchat.common.greendao.im.ImVideoBean;
import vchat.common.helper.PermissionHelper;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.model.GroupChatMember;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.util.NotificationUtil;
import vchat.common.util.VoicePlayerUtil;
import vchat.common.voice.manager.RoomManager;
import vchat.common.widget.UserNameView;
import vchat.common.widget.customview.LiveFaceVideoView;
import vchat.faceme.message.R;
import vchat.faceme.message.presenter.ConversationPresenterImpl;
import vchat.faceme.message.provider.messageprovider.ConversationProvider;
import vchat.faceme.message.utily.GifVideoViewCacheManager;
import vchat.faceme.message.utily.SoftHideKeyBoardUtil;
import vchat.faceme.message.view.adapter.ConversationAdapter;
import vchat.faceme.message.view.iv.IContralPanel;
import vchat.faceme.message.widget.ConversationControlPanelView;
import vchat.faceme.message.widget.ConversationToolBar;
import vchat.faceme.message.widget.ConverstionLayoutManager;
import vchat.faceme.message.widget.GiftGuideView;
import vchat.faceme.message.widget.VoiceView;

/**
 * P is only reached through getPresenter2, which casts the inherited presenter field to it.
 */
public abstract class ConversationActivity<P extends ConversationPresenterImpl> extends ForegroundActivity<ConversationPresenterImpl>
    implements IContralPanel, ConversationAdapter.IMessageHandler, ConversationControlPanelView.IConversationPannel {

    RecyclerView recyclerView;
    ConversationControlPanelView controlPanel;
    VoiceView voiceView;
    SmartRefreshLayout refreshLayout;
    ConversationToolBar toolBar;
    protected ConversationAdapter messageAdapter;
    protected LinearLayoutManager layoutManager;
    /**
     * Position of the last ACTION_DOWN, set in dispatchTouchEvent; isTouchInView compares the
     * ACTION_UP position with it to tell a tap from a drag.
     */
    float downX;
    float downY;

    /**
     * Chooses the DisplayConversation type in queryConversation and is passed to the adapter and
     * presenter; defaults to a private chat.
     */
    int conversationType = Values.TYPE_PRIVATE;
    /**
     * Starts empty, so checks that use TextUtils.isEmpty skip their work until handleIntent sets a
     * target.
     */
    String targetId = "";
    /**
     * Passed to the adapter constructor and to presenter send and update calls, and cleared each
     * time setupMessageList runs.
     */
    protected List<DisplayMessage> messages = new ArrayList<>();
    /**
     * Paging cursor: the sent time of the oldest message loaded so far, used by loadMoreMessages
     * to request older history.
     */
    protected long lastSentTime = 0;
    /**
     * Set again before each initConversation, so the first batch that arrives scrolls to the
     * bottom and calls onFirstMessagesShown once.
     */
    protected boolean isFirstLoad = true;

    /**
     * Updated from PermissionUtils in onResume and set by the grant callback; both must be true
     * before recording starts.
     */
    private boolean hasRecordAudio = false;
    private boolean hasWriteStorage = false;
    private AudioRecorderUtils audioRecorder;
    RelativeLayout rootLayout;
    UserNameView leftTitle;
    protected AppCompatImageView rightImage;
    LinearLayout panelRoot;

    /**
     * When true, the next onMessagesLoaded clears the adapter data before adding the batch instead
     * of prepending to it.
     */
    protected boolean isLoadingFlag = false;
    protected boolean canLoadMore = true;
    protected boolean isEmptyFlag = false;
    protected boolean isReloading = false;

    protected AppCompatTextView sayHelloText;
    protected ConstraintLayout sayHelloLayout;
    protected GiftGuideView giftGuideView;
    protected LiveFaceVideoView liveView;


    /**
     * Set while a microphone or storage request is in flight so the "too short" toast from the
     * cancelled gesture is not shown.
     */
    private boolean isPermissionRequesting = false;
    protected boolean isOppositeSex;
    /** The next message the user sends starts a reply check: at first, and after each one from the contact. */
    protected boolean pendingReplyCheck = true;

    protected void initViews2() {
    }

    /**
     * Hook for subclasses to call when a message from the contact is handled.
     */
    protected void onMessageNotified() {
        pendingReplyCheck = true;
    }

    /**
     * Hides the gift guide after a tap on blank list space; dispatchTouchEvent calls it along with
     * closing the keyboard and panel.
     */
    void onBlankAreaClicked() {
        giftGuideView.setVisibility(View.GONE);
    }

    /**
     * Switches the status bar to light mode as a side effect before returning the primary color
     * resource.
     */
    @Override
    protected int getStatusBarColor() {
        StatusBarUtil.setLightMode(this);
        return R.color.common_color_primary;
    }

    abstract void initEventListeners();

    abstract boolean hasMoreMessages();

    abstract void refreshMessageList();

    abstract void onUserInfoChanged(Set<Long> targetIds);

    abstract void onFirstMessagesShown();

    abstract void handleMessageNotify(DisplayMessage message);

    abstract void handleIntent(Intent intent);

    abstract Object getSenderInfo();

    abstract void loadLocalData();

    abstract void resetRecordUi();

    abstract void loadSayHello();

    abstract void setToolbarMode(int mode);

    abstract void initTitleView();

    @Override
    public void onEmptyCallback() {

    }

    @Override
    public void onEmptyCallbackTwo() {

    }

    @Override
    public void onMemberClicked(GroupChatMember member) {

    }

    protected void refreshExtraViews(){

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EmojiKeyEvent(EmojiKeyEvent event){
        controlPanel.onEmojiKey(event.getKey());
    }

    /**
     * Called from onDestroy so the presenter can update this conversation; a conversationType
     * other than private, system or group makes no call.
     */
    private void queryConversation() {
        if (conversationType == Values.TYPE_PRIVATE) {
            presenter.updateConversation(
                DisplayConversation.DisplayConversationType.PRIVATE, targetId);
        } else if (conversationType == Values.TYPE_SYSTEM) {
            presenter.updateConversation(DisplayConversation.DisplayConversationType.SYSTEM, targetId);
        } else if (conversationType == Values.TYPE_GROUP) {
            presenter.updateConversation(
                DisplayConversation.DisplayConversationType.GROUP, targetId);
        }
    }

    /**
     * Both flags must be granted; either one missing sends onRecordStart down the permission
     * request path.
     */
    private boolean canRecordVoice() {
        return hasRecordAudio && hasWriteStorage;
    }

    private ConversationToolBar findToolBar() {
        return findViewById(R.id.conversation_toolbar);
    }

    /**
     * Runs on each initConversation, so it must work both the first time and after onNewIntent
     * switches target. The layout manager and adapter are built once; later runs only refresh
     * sender info and target id on the existing adapter.
     */
    private void setupMessageList() {
        if (layoutManager == null) {
            layoutManager = new ConverstionLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
        }

        // Clearing before the adapter is set up makes a newly opened target start with an empty
        // list.
        if (messages != null) {
            messages.clear();
        }

        if (messageAdapter == null) {
            messageAdapter = new ConversationAdapter(
                messages, getSenderInfo(),
                conversationType, this);
            messageAdapter.bindToRecyclerView(
                recyclerView);
        } else {
            messageAdapter.updateSender(getSenderInfo(),
                conversationType);
        }

        messageAdapter.setTargetId(targetId);

        messageAdapter
            .notifyDataSetChanged();
        // Load more at the bottom stays off; the pull-to-refresh gesture loads older history
        // through loadMoreMessages.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::loadMoreMessages);
    }

    /**
     * Needs rootLayout and controlPanel from onPrepareViews, so initialize calls it after those
     * views are bound.
     */
    private void setupVoiceView() {
        // The minimum and maximum durations come from remote config.
        voiceView.setMinRecordTime(ConfigManager.getInstance().getConfig().commonConfig.audioMinSecond);
        voiceView.setMaxRecordTime(ConfigManager.getInstance().getConfig().commonConfig.audioMaxSecond);
        voiceView.init(this, rootLayout, SizeUtils.dp2px(60f), controlPanel);
        voiceView.setRecordListener(new VoiceView.RecordListener() {
            @Override
            public void onRecordStart() {
                // With permissions in place it enters record mode, adds 30 dp of bottom padding
                // and scrolls to the end so the newest messages stay visible, stops playback, then
                // starts the recorder.
                if (canRecordVoice()) {
                    LogUtil.log("start record voice");
                    RoomManager.getInstance().startRecordMode();
                    recyclerView.setPadding(0, 0, 0, DensityUtil.dp2px(ConversationActivity.this, 30f));
                    layoutManager.scrollToPosition(messages.size());
                    VoicePlayerUtil.getInstance().stop();
                    // The recorder is created once and reused; audioStatusListener receives the
                    // finished file and sends it.
                    if (audioRecorder == null) {
                        audioRecorder = new AudioRecorderUtils();
                        audioRecorder.setOnAudioStatusUpdateListener(audioStatusListener);
                    }
                    audioRecorder.startRecording();
                } else {
                    // Without permissions it requests both groups and cancels the gesture at once,
                    // so no recording starts until the user presses again.
                    isPermissionRequesting = true;
                    PermissionHelper helper = new PermissionHelper(ConversationActivity.this);
                    helper.setOnGrantedListener(this::onPermissionsGranted);
                    helper.request("android.permission-group.MICROPHONE", "android.permission-group.STORAGE");
                    voiceView.cancelRecord();
                }
            }

            // Sets both flags whatever the permission argument, so the next press can record;
            // onResume checks them again later.
            private void onPermissionsGranted(String permission) {
                hasRecordAudio = true;
                hasWriteStorage = true;
            }

            @Override
            public void onRecordCancel() {
                RoomManager.getInstance().stopRecordMode();
                recyclerView.setPadding(0, 0, 0, 0);
                isPermissionRequesting = false;
                LogUtil.log("cancel record voice");
                if (audioRecorder != null) {
                    // A cancelled recording is discarded, so onRecordFinished on
                    // audioStatusListener is not expected to send anything.
                    audioRecorder.discardRecording();
                }
            }

            @Override
            public void onRecordFinish() {
                RoomManager.getInstance().stopRecordMode();
                recyclerView.setPadding(0, 0, 0, 0);
                isPermissionRequesting = false;
                LogUtil.log("finish record voice");
                if (audioRecorder != null) {
                    // The recorder stops 500 ms after the finish gesture. onDestroy removes all
                    // pending callbacks on this view's handler, so a stop queued just before
                    // teardown does not run; onDestroy discards the recording instead.
                    voiceView.postDelayed(this::stopRecorder, 500);
                }
            }

            @Override
            public void onRecordReset() {
                resetRecordUi();
            }

            @Override
            public void onRecordTooShort() {
                RoomManager.getInstance().stopRecordMode();
                recyclerView.setPadding(0, 0, 0, 0);
                LogUtil.log("voice too short");
                // The toast is suppressed when this call comes from the cancelRecord issued during
                // a permission request.
                if (!isPermissionRequesting)
                    ToastUtil.show(ConversationActivity.this, getString(R.string.common_time_to_short));
                if (audioRecorder != null) {
                    audioRecorder.discardRecording();
                }
                // Cleared after the toast check, so only the one call that comes from the
                // permission request is silenced.
                isPermissionRequesting = false;
            }

            // Only posted from onRecordFinish when audioRecorder is not null.
            private void stopRecorder() {
                audioRecorder.stopRecording();
            }
        });
    }

    // True when the touch ends inside the view and has barely moved since ACTION_DOWN.
    private boolean isTouchInView(View view, MotionEvent event) {
        if (view != null) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Both a bounds test and a movement limit of under 5 px on each axis: a press at x=100
            // released at x=103 is a tap, one released at x=106 is not.
            return event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom && Math.abs(downX - event.getX()) < 5 && Math.abs(downY - event.getY()) < 5;
        } else {
            return false;
        }
    }

    /**
     * Requests up to 10 messages older than lastSentTime; isReloading false makes onMessagesLoaded
     * prepend the result rather than replace the list.
     */
    private void loadMoreMessages(RefreshLayout refreshLayout) {
        isReloading = false;
        presenter.loadHistoryMessages(
            lastSentTime, conversationType, targetId, 10, hasMoreMessages());
    }

    private void onToolbarLeftClick(View view) {
        leaveConversation();
    }

    /**
     * Hides the greeting views first, then returns whatever the presenter reports for the send.
     */
    public boolean sendTextMessage(String content) {
        hideHelloViews();
        return presenter.sendTextMessage(conversationType,
            targetId, getSenderInfo(), content, messageAdapter, layoutManager, messages);
    }

    @Override
    public boolean onSendText(String content) {
        return sendTextMessage(content);
    }

    /**
     * Searches from the newest end for the message with the same id and stores the progress only
     * on image or video content. It stops at the first id match, even when the content is neither
     * type.
     */
    public void updateProgress(DisplayMessage message, int progress) {
        if (messages != null && messages.size() != 0) {
            LogUtil.debug("kevin_conversation", "update progress");
            int messageId = message.getMessageId();
            for (int i = messages.size() - 1; i >= 0; --i) {
                DisplayMessage oldMessage = messages.get(i);
                if (messageId == oldMessage.getMessageId()) {
                    if (oldMessage.getContent() instanceof ImImageBean) {
                        ((ImImageBean) oldMessage.getContent()).progressInt = progress;
                        messageAdapter.notifyItemChanged(i);
                    } else if (oldMessage.getContent() instanceof ImVideoBean) {
                        ((ImVideoBean) oldMessage.getContent()).progressInt = progress;
                        messageAdapter.notifyItemChanged(i);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onSendCard(ImCardInfoBean card) {
        presenter.sendCardMessage(card);
    }

    @Override
    public void scrollToBottom() {
        if (layoutManager != null) {
            layoutManager.scrollToPosition(messages.size());
        }
    }

    /**
     * Takes the sent time of adapter item 0; with no data the cursor stays as it was.
     */
    public void updateFirstSentTime() {
        if (messageAdapter.getData() != null && messageAdapter.getData().size() > 0) {
            lastSentTime = messageAdapter.getData().get(0).getSentTime();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addEmoji(EnterConverationEvent event) {
        String id = event.getTargetId();
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(targetId) && !id.equals(targetId)) {
            finish();
        }
    }

    /**
     * Reloads from the newest message: lastSentTime is reset to 0 and isReloading makes
     * onMessagesLoaded replace the current items.
     */
    protected void loadLatestMessages() {
        isReloading = true;
        lastSentTime = 0;
        presenter.loadMessages(
            0, conversationType, targetId, hasMoreMessages());
        LogUtil.info("kevin_conversation", "start get message list");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every new gesture clears the adapter's item-clicked flag so a tap on a message from an
        // earlier gesture does not block blank-area handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            if (messageAdapter != null) {
                messageAdapter.setItemClicked(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Checked before super dispatches the event to the child views.
            if (isTouchInView(refreshLayout, event)) {//点击空白区域(非recyclerview) 收键盘 控制面板
                if (!messageAdapter.isItemClicked()) {
                    KeyboardUtils.hideSoftInput(this);
                    controlPanel.hidePanel();
                    controlPanel.resetInputState();
                    onBlankAreaClicked();
                }
            }
            // Cleared after each ACTION_UP so the flag never lasts past one gesture.
            messageAdapter.setItemClicked(false);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Order matters: handleIntent must set targetId before the notification is cancelled,
     * onPrepareViews binds the views that initToolbar and setupVoiceView use, and EventBus
     * registration comes before initConversation starts loading.
     */
    public void initialize() {
        handleIntent(getIntent());
        if (!TextUtils.isEmpty(targetId)) {
            NotificationUtil.getInstance().cancelNotification(targetId);
        }
        onPrepareViews();
        initViews2();
        initToolbar();
        initEventListeners();
        controlPanel.setContralPanelListener(this);
        // One device model, matched by Build.MODEL, skips the SoftHideKeyBoardUtil assist on
        // panelRoot.
        if (!"vivo Y51A".equals(Build.MODEL)) {
            SoftHideKeyBoardUtil.assist(this, panelRoot);
        }
        EventBus.getDefault().register(this);
        setupVoiceView();
        isFirstLoad = true;
        initConversation();
    }

    /**
     * Binds the views by id and connects the control panel and toolbar back button to this
     * activity; subclasses may override it but must still set these fields.
     */
    protected void onPrepareViews() {
        toolBar = findToolBar();
        controlPanel = findViewById(R.id.control_panel);
        voiceView = findViewById(R.id.bt_voice);
        sayHelloText = findViewById(R.id.tv_say_hello);
        sayHelloLayout = findViewById(R.id.cl_say_hello);
        ConstraintLayout freeMessageLayout = findViewById(R.id.free_message_layout);
        giftGuideView = findViewById(R.id.gift_guide_view);
        liveView = findViewById(R.id.live_view);
        refreshLayout = findViewById(R.id.srl);
        recyclerView = findViewById(R.id.rv);
        LinearLayout contentLayout = findViewById(R.id.content_layout);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        rootLayout = findViewById(R.id.conversation_rootview);
        // The root view is padded by the status bar height because onCreate makes the status bar
        // transparent.
        rootLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        panelRoot = findViewById(R.id.panel_root);
        controlPanel.setActivity(this);
        controlPanel.setConversationPannelListener(this);
        toolBar.setOnLeftClickListener(this::onToolbarLeftClick);
    }

    /**
     * Relies on toolBar from onPrepareViews; leftTitle is saved here because initConversation
     * hides its cursor.
     */
    protected void initToolbar() {
        toolBar.setBackgroundColor(ContextCompat.getColor(this, R.color.common_color_primary));
        leftTitle = toolBar.getLeftTitle();
        toolBar.getLeftTitle().setTextColor(0xFF212121);
        rightImage = toolBar.getRightImage2();
        setToolbarMode(2);
        initTitleView();
    }

    /**
     * Called at startup and again from onNewIntent: it rebuilds the list, restores the draft for
     * the current target, then lets the subclass load local data and the greeting.
     */
    public void initConversation() {
        setupMessageList();
        String targetId = this.targetId;
        // Drafts are keyed by targetId and restored on every initConversation. With no draft, the
        // input is emptied and the title cursor is hidden.
        String contentToBeSent = CommonConstants.DRAFTS.get(targetId);
        if (!TextUtils.isEmpty(contentToBeSent)) {
            controlPanel.setDraftContent(contentToBeSent);
        } else {
            controlPanel.setDraftContent("");
            leftTitle.setCursorVisible(false);
        }
        // Starts the history cursor at a far-future time so nothing counts as too new; each loaded
        // batch then moves it back.
        lastSentTime = new Date(2100, 12, 12).getTime();
        loadLocalData();
        loadSayHello();
    }

    /**
     * The messages parameter hides the field of the same name; this.messages is used only for the
     * first-load scroll.
     */
    public void onMessagesLoaded(List<DisplayMessage> messages) {
        LogUtil.info("kevin_conversation", "get contactinfo success => message count:" + messages.size());
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        if (isReloading) {
            messageAdapter.getData().clear();
        }
        // An empty batch during paging means no older history, so pull-to-refresh is turned off;
        // an empty reload leaves it on.
        if ((messages == null || messages.size() == 0) && !isReloading) {
            if (refreshLayout != null)
                refreshLayout.setEnableRefresh(false);
        }

        // Each message is inserted at index 0, so the batch ends up reversed at the top: a batch
        // with sent times 300, 200, 100 shows as 100, 200, 300 above the old items, and
        // lastSentTime becomes 100, the cursor for the next page.
        for (DisplayMessage message : messages) {
            lastSentTime = message.getSentTime();
            messageAdapter.addData(0, message);
        }

        refreshMessageList();
        messageAdapter
            .notifyDataSetChanged();

        // Only the first batch after initConversation jumps to the bottom; later pages keep the
        // current position.
        if (isFirstLoad) {
            layoutManager.scrollToPosition(this.messages.size());
            isFirstLoad = false;
            onFirstMessagesShown();
        }

    }

    public void finishRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * The draft is saved under the current target after the back press is handled.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!TextUtils.isEmpty(targetId)) {
            controlPanel.saveDraft(targetId);
        }
    }


    /**
     * Adds the message at the end of the adapter, scrolls to it and redraws the whole list; a null
     * message is ignored.
     */
    public void appendMessage(DisplayMessage message) {
        Log.d("kevin_conversation", "getReceivedMessageSuccess");
        if (message != null) {
            messageAdapter.resetState();
            messageAdapter.addData(message);
            layoutManager.scrollToPosition(messageAdapter.getData().size());
            messageAdapter
                .notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_conversation);
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        BarUtils.setStatusBarLightMode(this, true);
        initialize();
    }

    /**
     * Teardown order: leave record mode, release the presenter, drop posted callbacks, discard any
     * recording, clear the GIF/video view cache, update the conversation, unregister from EventBus
     * and mark ConversationProvider for refresh.
     */
    @Override
    protected void onDestroy() {
        RoomManager.getInstance().stopRecordMode();
        if (presenter != null) {
            presenter.release();
        }
        if (voiceView != null && voiceView.getHandler() != null) {
            voiceView.getHandler().removeCallbacksAndMessages(null);
        }
        if (audioRecorder != null) {
            audioRecorder.discardRecording();
        }
        GifVideoViewCacheManager.clear();
        queryConversation();
        EventBus.getDefault().unregister(this);
        ConversationProvider.getInstance().setNeedRefresh(true);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRecallMessage(RecallMessageEvent event) {
        Log.d("kevin_conversation", "chehui activity");
        DisplayMessage displayMessage = event.message;
        if (displayMessage == null) {
            return;
        }
        if (displayMessage.getTargetId().equals(targetId)) {
            messageAdapter.resetState();
            int position = -1;
            for (int i = 0; i < messages.size(); i++) {
                DisplayMessage existMessage = messages.get(i);
                if (existMessage.getMessageId() == event.message.getMessageId()) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                messages.set(position, event.message);
            }
            messageAdapter
                .notifyDataSetChanged();
        }
    }

    /**
     * Three cases by flags: a completed non-append event is handed to the presenter as sent, a
     * completed append event is added only for this target with a positive message id, and an
     * incomplete one goes to the presenter as still sending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getVideoImageMessage(MessageSendSuccessEvent event) {
        if (event.completed) {
            if (!event.append) {
                presenter.handleSentMessage(
                    event.message, messageAdapter, layoutManager, messages);
            } else {
                DisplayMessage message = event.message;
                if (targetId.equals(message.getTargetId()) && message.getMessageId() > 0) {
                    appendMessage(message);
                }
            }
        } else {
            presenter.handleSendingMessage(
                event.message, event.extra, messageAdapter, layoutManager, messages);
        }
    }

    protected void hideHelloViews() {
        sayHelloText.setVisibility(View.GONE);
        sayHelloLayout.setVisibility(View.GONE);
    }

    @Override
    public void resendMessage(DisplayMessage content) {
        presenter.resendMessage(conversationType,
            targetId, getSenderInfo(), content, messageAdapter, layoutManager, messages);
    }

    public void refreshItem(int position) {
        messageAdapter.notifyItemChanged(position);
    }

    /**
     * Saves the draft for the old target before handleIntent replaces targetId, then rebuilds the
     * screen as a first load for the new target.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!TextUtils.isEmpty(targetId)) {
            controlPanel.saveDraft(targetId);
        }
        handleIntent(intent);
        isFirstLoad = true;
        initConversation();
    }

    /**
     * Checking permissions on every resume picks up grants made outside the app, such as in system
     * settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hasWriteStorage = PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE");
        hasRecordAudio = PermissionUtils.isGranted("android.permission.RECORD_AUDIO");
    }

    /**
     * ConversationProvider is told which target is on screen only while the activity is started;
     * onStop sets it back to null.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(targetId)) {
            ConversationProvider.getInstance().setCurrentTargetId(targetId);
        }
    }

    @Override
    protected void onStop() {
        ConversationProvider.getInstance()
            .setCurrentTargetId(null);
        super.onStop();
        VoicePlayerUtil.getInstance().stop();
    }

    /**
     * Updates user info for the ids in the event, first in the presenter and then in the subclass
     * hook.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void otherUserInfoChanged(UserChangeEvent event) {
        presenter.updateUserInfo(event.getUserIds(), messageAdapter, messages);
        onUserInfoChanged(event.getUserIds());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMessageEvent(GetMessageEvent event) {
        Log.d("kevin_conversation", "GetMessageEvent => message:" + event.message.getObjectName());
        if ((targetId.equals(event.getTargetId()) && event.getCount() > 0)) {
            handleMessageNotify(event.message);
            addReceivedMessage(event.message);
            presenter.handleNewMessage(
                conversationType, true, event.message);
            presenter.markAsRead(conversationType, targetId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendImagesMessage(TransmitOthersEvent event) {
        presenter.forwardMessages(
            getSenderInfo(), event.getMessages(), messageAdapter, layoutManager, messages);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendMediasMessage(SendImagesEvent event) {
        presenter.sendMediaMessages(
            conversationType, targetId, getSenderInfo(), event.getMedias(), messageAdapter, layoutManager, messages);
        hideHelloViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendStickypngMessage(SendStickerPngEvent event) {
        hideHelloViews();
        presenter.sendStickerMessage(conversationType, targetId, getSenderInfo(), event.getSticker(), messageAdapter, layoutManager, messages);
    }

    /**
     * The draft is saved after finish() is requested.
     */
    public void leaveConversation() {
        LogUtil.info("wenbo", "left_finish");
        finish();
        if (!TextUtils.isEmpty(targetId)) {
            controlPanel.saveDraft(targetId);
        }
    }


    /**
     * Receives the recorder's results; a finished file is sent as a voice message with its path
     * and duration, and the greeting views are hidden.
     */
    private AudioRecorderUtils.OnAudioStatusUpdateListener audioStatusListener
        = new AudioRecorderUtils.OnAudioStatusUpdateListener() {

        @Override
        public void onAmplitudeUpdate(double db, long time) {
        }

        @Override
        public void onRecordFinished(String filePath, long filetime) {
            LogUtil.log("stop voice");
            presenter.sendVoiceMessage(
                conversationType, targetId, getSenderInfo(), filePath, filetime, messageAdapter, layoutManager, messages);
            hideHelloViews();
        }
    };

    /**
     * Fires when the signed-in user's own info changes, so only that user's id is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userInfoChanged(UserInfoChangeEvent event) {
        Set<Long> targetIds = new HashSet<>();
        targetIds.add(UserManager.getInstance().getUser().userId);
        presenter.updateUserInfo(targetIds, messageAdapter, messages);
        onUserInfoChanged(targetIds);
    }

    public void addReceivedMessage(DisplayMessage message) {
        appendMessage(message);
    }

    /**
     * Posting this makes any other ConversationActivity with a different target finish through the
     * EnterConverationEvent handler.
     */
    protected void postEnterConversationEvent() {
        if (!TextUtils.isEmpty(targetId)) {
            EnterConverationEvent event = new EnterConverationEvent();
            event.setTargetId(targetId);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Unchecked cast of the inherited presenter field to the subclass's presenter type.
     */
    P getPresenter2() {
        return (P) presenter;
    }

    /**
     * Inserts the event's emoji, converted with toString, into the control panel input.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addEmoji(AddEmojiEvent event) {
        controlPanel.insertEmoji(event.getEmoji().toString());
    }

}
