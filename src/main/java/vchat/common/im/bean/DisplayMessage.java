/*
 * Holds one message for the screens; ImMessageUtily fills it from the IM, and RongyunUtily updates
 * its id, time and status when it is sent.
 */
package vchat.common.im.bean;

import vchat.common.im.bean.DisplayConversation.DisplayConversationType;

/**
 * A message as the screens show it: its content is the bean of its kind (text is a String).
 */
public class DisplayMessage {
    /**
     * Status values read by the screens; RongyunUtily sets SENT or FAILED when a send ends.
     */
    public static final int SENDING = 0, SENT = 1, FAILED = 2;
    /**
     * 0 until the IM gives an id, either on send or on load.
     */
    private int messageId;
    private DisplayConversationType conversationType;
    private String targetId;
    private String senderId;
    /**
     * The IM object name, which picks the content class in ImMessageUtily's table.
     */
    private String objectName;
    private Object content;
    /**
     * The IM's sent time, 0 until the message is sent or loaded.
     */
    private long sentTime;
    private boolean send;
    /**
     * Starts as SENT, so received and loaded messages need no status set.
     */
    private int status = SENT;

    public DisplayMessage(DisplayConversationType conversationType, String targetId, String objectName, Object content) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.objectName = objectName;
        this.content = content;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public DisplayConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getObjectName() {
        return objectName;
    }

    public Object getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    /** Sent by the user, not received. */
    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
