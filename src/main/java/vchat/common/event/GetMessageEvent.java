package vchat.common.event;

import vchat.common.im.bean.DisplayMessage;

/**
 * A message arrived; count is its conversation's unread count.
 */
public class GetMessageEvent {
    public final DisplayMessage message;
    private final int count;

    public GetMessageEvent(DisplayMessage message, int count) {
        this.message = message;
        this.count = count;
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public int getCount() {
        return count;
    }
}
