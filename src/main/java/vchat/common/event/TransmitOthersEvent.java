/*
 * Carries the messages to forward as one list held as passed. Each message already names its own
 * target, so the event holds no target of its own.
 */
package vchat.common.event;

import java.util.List;
import vchat.common.im.bean.DisplayMessage;

/**
 * Messages to forward, each already addressed to its new target.
 */
public class TransmitOthersEvent {
    private final List<DisplayMessage> messages;

    public TransmitOthersEvent(List<DisplayMessage> messages) {
        this.messages = messages;
    }

    public List<DisplayMessage> getMessages() {
        return messages;
    }
}
