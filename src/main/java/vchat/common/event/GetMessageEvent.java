/*
 * The target id and message id live on the wrapped message. getTargetId, setTargetId and
 * setMessageId forward to it, so they read and change that message itself.
 */
package vchat.common.event;

import vchat.common.im.bean.DisplayMessage;

/**
 * A message arrived; count is its conversation's unread count.
 */
public class GetMessageEvent {
    public DisplayMessage message;
    private int count;

    /**
     * Leaves message null, so message must be set before any call that uses the target or the id.
     */
    public GetMessageEvent() {
    }

    public GetMessageEvent(DisplayMessage message, int count) {
        this.message = message;
        this.count = count;
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public void setTargetId(String targetId) {
        message.setTargetId(targetId);
    }

    public void setMessageId(int messageId) {
        message.setMessageId(messageId);
    }

    public int getCount() {
        return count;
    }
}
