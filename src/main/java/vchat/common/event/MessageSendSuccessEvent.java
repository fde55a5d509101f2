/*
 * All four values are public final and set together. One class covers both finished sends and
 * in-progress updates, and completed tells them apart.
 */
package vchat.common.event;

import vchat.common.im.bean.DisplayMessage;

/**
 * A media message's send went on: completed with the message sent (append: show it as a new one), or still uploading with its progress in extra.
 */
public class MessageSendSuccessEvent {
    public final DisplayMessage message;
    public final boolean completed;
    public final boolean append;
    public final int extra;

    public MessageSendSuccessEvent(DisplayMessage message, boolean completed, boolean append, int extra) {
        this.message = message;
        this.completed = completed;
        this.append = append;
        this.extra = extra;
    }
}
