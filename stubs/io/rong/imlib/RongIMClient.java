// Stand-in for RongCloud's IM client (a messaging service that can't be had here): it keeps this
// machine's conversations, messages and unread counts in memory. A send is stored and reported
// sent; the other side's messages and recalls arrive through receive and recall.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener receiveListener;
    private static OnRecallMessageListener recallListener;
    private final List<Message> messages = new ArrayList<>();
    private int lastId;
    private long lastTime;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setOnRecallMessageListener(OnRecallMessageListener listener) {
        recallListener = listener;
    }

    /**
     * Works with no prior connect, unlike RongCloud, whose sends need a connected client and go
     * through its server.
     */
    public void sendMessage(Message message, ResultCallback<Message> callback) {
        if (message.targetId == null || message.targetId.isEmpty()) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        message.direction = Message.SEND;
        message.read = true;
        store(message);
        callback.onSuccess(message);
    }

    /** A message from the other side arrives, unread. */
    public void receive(Message message) {
        message.direction = Message.RECEIVE;
        store(message);
        if (receiveListener != null) {
            receiveListener.onReceived(message, 0);
        }
    }

    /** The other side recalls one of its messages: its content becomes the recall notice. */
    public void recall(int messageId) {
        for (Message message : getMessages(null, null)) {
            if (message.messageId == messageId) {
                message.objectName = "RC:RcNtf";
                message.content = "";
                if (recallListener != null) {
                    recallListener.onMessageRecalled(message);
                }
            }
        }
    }

    /** Up to count messages sent before this time, newest first. */
    public synchronized List<Message> getHistoryMessages(ConversationType type, String targetId, long before, int count) {
        List<Message> page = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && page.size() < count; i--) {
            Message m = messages.get(i);
            if (m.conversationType == type && m.targetId.equals(targetId) && m.sentTime < before) {
                page.add(m);
            }
        }
        return page;
    }

    public synchronized int getUnreadCount(ConversationType type, String targetId) {
        int count = 0;
        for (Message m : getMessages(type, targetId)) {
            count += m.read ? 0 : 1;
        }
        return count;
    }

    public synchronized void clearMessagesUnreadStatus(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        for (Message m : getMessages(type, targetId)) {
            m.read = true;
        }
        callback.onSuccess(true);
    }

    public synchronized void deleteMessages(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        messages.removeAll(getMessages(type, targetId));
        callback.onSuccess(true);
    }

    private synchronized void store(Message message) {
        message.messageId = ++lastId;
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        message.sentTime = lastTime;
        messages.add(message);
    }

    private synchronized List<Message> getMessages(ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (type == null || m.conversationType == type && m.targetId.equals(targetId)) {
                list.add(m);
            }
        }
        return list;
    }

    public enum ErrorCode {
        PARAMETER_ERROR
    }

    public enum ConversationType {
        PRIVATE, SYSTEM, GROUP
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface OnRecallMessageListener {
        boolean onMessageRecalled(Message message);
    }

    /** A message: its content is the JSON of the message kind that objectName names. */
    public static class Message {
        public static final int SEND = 1, RECEIVE = 2;
        public int messageId;
        public ConversationType conversationType;
        public String targetId;
        public String senderUserId;
        public String objectName;
        public String content;
        public long sentTime;
        public int direction;
        public boolean read;
    }
}
