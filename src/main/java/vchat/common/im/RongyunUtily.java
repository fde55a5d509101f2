/*
 * A singleton created when the class loads; its constructor registers the IM's receive and recall
 * listeners once. Each incoming message is turned into a DisplayMessage by ImMessageUtily and
 * posted on EventBus. Send, history, unread and delete calls go to RongIMClient with conversation
 * types mapped by name, and their results come back through RongResultCallBack. Comma-separated id
 * lists are split and handled one id at a time.
 */
package vchat.common.im;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import vchat.common.event.GetMessageEvent;
import vchat.common.event.RecallMessageEvent;
import vchat.common.im.bean.DisplayConversation.DisplayConversationType;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.provider.message.IMessageProvider;

/**
 * The app's IM: sends and loads the screens' messages and posts those that arrive or are recalled.
 */
public final class RongyunUtily implements IMessageProvider {
    private static final RongyunUtily INSTANCE = new RongyunUtily();

    private RongyunUtily() {
        // Each received message is posted with the unread count of its conversation, read at the
        // moment it arrives.
        RongIMClient.setOnReceiveMessageListener((message, left) -> {
            DisplayMessage display = ImMessageUtily.toDisplayMessage(message);
            EventBus.getDefault().post(new GetMessageEvent(display,
                    getUnreadCount(display.getConversationType(), message.targetId)));
            return true;
        });
        // Recalled messages are converted the same way and posted as a RecallMessageEvent.
        RongIMClient.setOnRecallMessageListener(message -> {
            EventBus.getDefault().post(new RecallMessageEvent(ImMessageUtily.toDisplayMessage(message)));
            return true;
        });
    }

    public static RongyunUtily getInstance() {
        return INSTANCE;
    }

    /**
     * Relies on both enums sharing the names PRIVATE, SYSTEM and GROUP.
     */
    private static RongIMClient.ConversationType imType(DisplayConversationType type) {
        return RongIMClient.ConversationType.valueOf(type.name());
    }

    /** Stores the message as sent, giving it its id and time. */
    public void sendMessage(DisplayMessage message, RongResultCallBack<DisplayMessage> callBack) {
        RongIMClient.getInstance().sendMessage(ImMessageUtily.toImMessage(message), new RongIMClient.ResultCallback<RongIMClient.Message>() {
            @Override
            public void onSuccess(RongIMClient.Message sent) {
                // The caller's own object is updated, so any list showing it sees the new id, time
                // and status.
                message.setMessageId(sent.messageId);
                message.setSentTime(sent.sentTime);
                message.setStatus(DisplayMessage.SENT);
                callBack.onSuccess(message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Marked FAILED before the callback, so the caller reads the failed status inside
                // onError.
                message.setStatus(DisplayMessage.FAILED);
                callBack.onError(errorCode);
            }
        });
    }

    /** Up to count messages sent before this time, newest first. */
    public List<DisplayMessage> getHistoryMessages(DisplayConversationType type, String targetId, long before, int count) {
        List<DisplayMessage> list = new ArrayList<>();
        // Order and limit are as RongIMClient returns them; each message is converted as it is
        // read.
        for (RongIMClient.Message message : RongIMClient.getInstance().getHistoryMessages(imType(type), targetId, before, count)) {
            list.add(ImMessageUtily.toDisplayMessage(message));
        }
        return list;
    }

    public int getUnreadCount(DisplayConversationType type, String targetId) {
        return RongIMClient.getInstance().getUnreadCount(imType(type), targetId);
    }

    public void clearUnreadStatus(DisplayConversationType type, String targetIds, RongResultCallBack<Boolean> callBack) {
        // Each id gets its own call and its own callback, so "a,b" reports twice; an empty string
        // still makes one call with an empty id.
        for (String targetId : targetIds.split(",")) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(imType(type), targetId, new Result(callBack));
        }
    }

    private void delete(DisplayConversationType type, String targetIds) {
        for (String targetId : targetIds.split(",")) {
            // Deletes report to no one, because Result skips a null callback.
            RongIMClient.getInstance().deleteMessages(imType(type), targetId, new Result(null));
        }
    }

    @Override
    public void deletePrivateMessages(String targetIds) {
        delete(DisplayConversationType.PRIVATE, targetIds);
    }

    @Override
    public void deleteSystemMessages(String targetIds) {
        delete(DisplayConversationType.SYSTEM, targetIds);
    }

    @Override
    public void deleteConversationMessages(String targetIds) {
        // Conversation messages here are those of group conversations.
        delete(DisplayConversationType.GROUP, targetIds);
    }

    /**
     * Result of one IM call: onSuccess with the value, or onError with the IM's code.
     */
    public interface RongResultCallBack<T> {
        void onSuccess(T t);

        void onError(RongIMClient.ErrorCode errorCode);
    }

    /** Hears a message being sent: attached, stored, uploaded, sent, failed or canceled. */
    public interface RongPreMessageCallbackWithUpload<T> {
        void onAttached(T message);

        void onInsertSuccess(T message);

        void onProgress(T message, int progress);

        void onSuccess(T message);

        void onError(T message, Object error);

        void onCanceled(T message);
    }

    /**
     * Adapts RongIMClient's Boolean callback to RongResultCallBack; the wrapped callback may be
     * null.
     */
    private static final class Result extends RongIMClient.ResultCallback<Boolean> {
        private final RongResultCallBack<Boolean> callBack;

        Result(RongResultCallBack<Boolean> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(Boolean ok) {
            if (callBack != null) {
                callBack.onSuccess(ok);
            }
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            if (callBack != null) {
                callBack.onError(errorCode);
            }
        }
    }
}
