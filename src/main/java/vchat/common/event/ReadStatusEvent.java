/*
 * Mutable public fields for the target id and the conversation type, both null until set.
 */
package vchat.common.event;

import vchat.common.im.bean.DisplayConversation;

/**
 * A conversation's messages were all read.
 */
public class ReadStatusEvent {
    public String targetId;
    public DisplayConversation.DisplayConversationType conversationType;
}
