/*
 * The text is fixed at construction and read through getMessage.
 */
package vchat.common.event;

/**
 * A text to send in the open conversation.
 */
public class ConversationMsgEvent {
    private final String message;

    public ConversationMsgEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
