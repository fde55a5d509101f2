/*
 * Drives one conversation screen: history loads and all sends go through the presenter's
 * background Exec, and replies come back to the view. Every send goes show → deliver: show appends
 * the bubble as sending and scrolls to it, then deliver hands the message to the IM client and
 * runs a follow-up on success. canSend is the single gate subclasses override, and targetId, set
 * when history loads, tells cards and forwards which conversation is on screen.
 */
package vchat.faceme.message.presenter;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;


import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import io.rong.imlib.RongIMClient;
import vchat.common.event.MessageSendSuccessEvent;
import vchat.common.greendao.im.ImCardInfoBean;
import vchat.common.greendao.im.ImGiftBean;
import vchat.common.greendao.im.ImImageBean;
import vchat.common.greendao.im.ImVoiceBean;
import vchat.common.im.ImMessageUtily;
import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.DisplayConversation.DisplayConversationType;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.manager.UploadManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.util.VoicePlayerUtil;
import vchat.faceme.message.model.IMessageModle;
import vchat.faceme.message.view.adapter.ConversationAdapter;
import vchat.faceme.message.view.iv.IPrivateConView;

/**
 * One conversation's messages: pages of the stored ones, newest last, and every kind of send. A
 * sent message shows at once as sending and is marked sent (or failed) when the IM answers.
 */
public class ConversationPresenterImpl extends ForegroundPresenter<IPrivateConView> {
    /**
     * Shared with subclasses, which run their server calls through it.
     */
    protected final IMessageModle model;
    /**
     * Set by loadHistoryMessages (and loadContact in the subclass); sendCardMessage and
     * forwardMessages read it, so it must be set before they run.
     */
    protected String targetId;

    public ConversationPresenterImpl(IPrivateConView view, IMessageModle model) {
        this.model = model;
    }

    /**
     * Turns the screen's int conversation type into the IM's enum for every IM call here.
     */
    static DisplayConversationType type(int conversationType) {
        return DisplayConversationType.setValue(conversationType);
    }

    /** The latest page when before is 0. */
    public void loadMessages(long before, int conversationType, String targetId, boolean hasMore) {
        // Pages are 10 messages long.
        loadHistoryMessages(before, conversationType, targetId, 10, hasMore);
    }

    public void loadHistoryMessages(long before, int conversationType, String targetId, int count, boolean hasMore) {
        this.targetId = targetId;
        exec(new Exec<List<DisplayMessage>>(false) {
            @Override
            protected List<DisplayMessage> doInBackground() {
                // A before of 0 becomes Long.MAX_VALUE, so no upper bound applies and the newest
                // page returns; otherwise only messages older than before are fetched.
                return RongyunUtily.getInstance().getHistoryMessages(type(conversationType), targetId,
                        before == 0 ? Long.MAX_VALUE : before, count);
            }

            @Override
            protected void onSuccess(List<DisplayMessage> result) {
                // The screen may have gone by the time the background load finishes.
                if (view != null) {
                    view.onMessagesLoaded(result);
                }
            }
        });
    }

    /**
     * The base screen never blocks a send; the private-chat subclass overrides this to check
     * charges and show its dialogs.
     */
    protected boolean canSend() {
        return true;
    }

    /**
     * A blocked send returns false with nothing added to the list.
     */
    private boolean send(DisplayMessage message, ConversationAdapter adapter, LinearLayoutManager layoutManager) {
        if (!canSend()) {
            return false;
        }
        post(message, adapter, layoutManager);
        return true;
    }

    /** Shows the message as sending and sends it. */
    protected void post(DisplayMessage message, ConversationAdapter adapter, LinearLayoutManager layoutManager) {
        // The bubble shows before the IM answers, so the user sees it at once; on success the row
        // is redrawn from the adapter's own list.
        show(message, adapter, layoutManager);
        deliver(message, adapter, () -> handleSentMessage(message, adapter, layoutManager, adapter.getData()));
    }

    /**
     * Marks the message as the user's own and sending, then appends it and scrolls to the end of
     * the list.
     */
    private void show(DisplayMessage message, ConversationAdapter adapter, LinearLayoutManager layoutManager) {
        message.setSend(true);
        message.setSenderId(UserManager.getInstance().getUser().ryId);
        message.setStatus(DisplayMessage.SENDING);
        adapter.addData(message);
        layoutManager.scrollToPosition(adapter.getData().size());
    }

    /** On failure the adapter, if any, shows the message as failed. */
    private void deliver(DisplayMessage message, ConversationAdapter adapter, Runnable onSent) {
        // Repeated here because cards and forwards to other conversations reach deliver without
        // going through show.
        message.setSend(true);
        message.setSenderId(UserManager.getInstance().getUser().ryId);
        RongyunUtily.getInstance().sendMessage(message, new RongyunUtily.RongResultCallBack<DisplayMessage>() {
            @Override
            public void onSuccess(DisplayMessage sent) {
                // The follow-up touches the view, so it is skipped once the screen has gone.
                if (view != null) {
                    onSent.run();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Cards and forwards to other conversations pass a null adapter, so a failure
                // redraws nothing for them; otherwise the message's row is redrawn so its status
                // mark shows.
                if (adapter != null) {
                    adapter.notifyItemChanged(adapter.getData().indexOf(message));
                }
            }
        });
    }

    public boolean sendTextMessage(int conversationType, String targetId, Object sender, String content,
                                   ConversationAdapter adapter, LinearLayoutManager layoutManager, List<DisplayMessage> messages) {
        // Text made only of whitespace is refused with false; content must not be null.
        if (TextUtils.isEmpty(content.trim())) {
            return false;
        }
        return send(new DisplayMessage(type(conversationType), targetId, ImMessageUtily.TEXT, content), adapter, layoutManager);
    }

    public void sendVoiceMessage(int conversationType, String targetId, Object sender, String path, long duration,
                                 ConversationAdapter adapter, LinearLayoutManager layoutManager, List<DisplayMessage> messages) {
        // The adapter shows duration / 1000, so 4500 reads as 4.
        ImVoiceBean voice = new ImVoiceBean();
        voice.path = path;
        voice.duration = duration;
        send(new DisplayMessage(type(conversationType), targetId, ImMessageUtily.VOICE, voice), adapter, layoutManager);
    }

    public void sendStickerMessage(int conversationType, String targetId, Object sender, ImImageBean sticker,
                                   ConversationAdapter adapter, LinearLayoutManager layoutManager, List<DisplayMessage> messages) {
        send(new DisplayMessage(type(conversationType), targetId, ImMessageUtily.STICKER, sticker), adapter, layoutManager);
    }

    /** Each picture shows at once; all are uploaded, then sent in the order picked, each send told by a MessageSendSuccessEvent. */
    public void sendMediaMessages(int conversationType, String targetId, Object sender, List<String> medias,
                                  ConversationAdapter adapter, LinearLayoutManager layoutManager, List<DisplayMessage> messages) {
        // One check covers the whole batch: either every picture is shown and sent, or none.
        if (!canSend()) {
            return;
        }
        List<DisplayMessage> pictures = new ArrayList<>();
        for (String path : medias) {
            ImImageBean picture = new ImImageBean();
            picture.localPath = path;
            DisplayMessage message = new DisplayMessage(type(conversationType), targetId, ImMessageUtily.IMAGE, picture);
            // Each picture appears as sending, in the order picked, before any upload starts.
            show(message, adapter, layoutManager);
            pictures.add(message);
        }
        exec(new Exec<Object>(false) {
            @Override
            protected Object doInBackground() throws Exception {
                // Uploads run one after another in the background; one that throws ends the loop,
                // so the pictures after it get no url.
                for (DisplayMessage message : pictures) {
                    ImImageBean picture = (ImImageBean) message.getContent();
                    picture.url = UploadManager.instance.uploadFile(new File(picture.localPath));
                    // Marks the upload as complete for the row's progress display.
                    picture.progressInt = 100;
                }
                return null;
            }

            @Override
            protected void onSuccess(Object result) {
                for (DisplayMessage message : pictures) {
                    // Sending starts only after every upload is done; each success is announced on
                    // the event bus instead of through handleSentMessage.
                    deliver(message, adapter, () -> EventBus.getDefault().post(new MessageSendSuccessEvent(message, true, false, 100)));
                }
            }
        });
    }

    /** The user's card is sent and then shown. */
    public void sendCardMessage(ImCardInfoBean card) {
        // Always a private message to the current targetId, which must already be set.
        DisplayMessage message = new DisplayMessage(DisplayConversationType.PRIVATE, targetId, ImMessageUtily.CARD, card);
        // With no adapter the card is not shown first; it is appended only once the IM accepts it,
        // and a failure leaves the screen unchanged.
        deliver(message, null, () -> {
            view.appendMessage(message);
            view.onMessageSent(message);
        });
    }

    /** Copies of the messages go to the targets they carry; those for this conversation show here. */
    public void forwardMessages(Object sender, List<DisplayMessage> forwards, ConversationAdapter adapter,
                                LinearLayoutManager layoutManager, List<DisplayMessage> messages) {
        for (DisplayMessage forward : forwards) {
            // A fresh message is built so the forwarded one keeps its own status and sender; the
            // content object itself is shared.
            DisplayMessage copy = new DisplayMessage(forward.getConversationType(), forward.getTargetId(),
                    forward.getObjectName(), forward.getContent());
            // With targetId still null no copy matches, so every copy is sent without being shown;
            // each copy's target id must not be null.
            if (copy.getTargetId().equals(targetId)) {
                post(copy, adapter, layoutManager);
            } else {
                // Copies for other conversations are sent with no follow-up and nothing shown
                // here.
                deliver(copy, null, () -> { });
            }
        }
    }

    public void resendMessage(int conversationType, String targetId, Object sender, DisplayMessage message,
                              ConversationAdapter adapter, LinearLayoutManager layoutManager, List<DisplayMessage> messages) {
        // A resend skips canSend, so it is never blocked or charged again; the row flips back to
        // sending before the IM is asked.
        message.setStatus(DisplayMessage.SENDING);
        adapter.notifyItemChanged(messages.indexOf(message));
        deliver(message, adapter, () -> handleSentMessage(message, adapter, layoutManager, messages));
    }

    public void handleSentMessage(DisplayMessage message, ConversationAdapter adapter, LinearLayoutManager layoutManager,
                                  List<DisplayMessage> messages) {
        // The row is found by identity in the list passed in, which must be the adapter's list.
        view.onItemChanged(messages.indexOf(message));
        view.onMessageSent(message);
    }

    public void handleSendingMessage(DisplayMessage message, int progress, ConversationAdapter adapter,
                                     LinearLayoutManager layoutManager, List<DisplayMessage> messages) {
        // Hands upload progress for one message straight to the view.
        view.updateProgress(message, progress);
    }

    /** A gift from the contact plays its animation. */
    public void handleNewMessage(int conversationType, boolean shown, DisplayMessage message) {
        // Only a message that is on screen and carries a gift with an animation address plays;
        // other messages pass silently.
        if (shown && message.getContent() instanceof ImGiftBean && ((ImGiftBean) message.getContent()).svga != null) {
            view.playSvga(((ImGiftBean) message.getContent()).svga);
        }
    }

    public void markAsRead(int conversationType, String targetId) {
        // Takes the int type from the screen, while updateConversation takes the enum; both clear
        // the same unread count.
        RongyunUtily.getInstance().clearUnreadStatus(type(conversationType), targetId, null);
    }

    /** Leaving the conversation leaves it read. */
    public void updateConversation(DisplayConversationType conversationType, String targetId) {
        RongyunUtily.getInstance().clearUnreadStatus(conversationType, targetId, null);
    }

    /** The senders' avatars and names are shown again. */
    public void updateUserInfo(Set<Long> userIds, ConversationAdapter adapter, List<DisplayMessage> messages) {
        // Every row is redrawn whatever ids changed.
        adapter.notifyDataSetChanged();
    }

    public void release() {
        // Stops any voice message still playing when the screen goes.
        VoicePlayerUtil.getInstance().stop();
    }
}
