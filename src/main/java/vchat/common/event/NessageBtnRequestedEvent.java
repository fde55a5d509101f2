/*
 * Names the conversation by its target id string, which is fixed at construction and after that
 * only read.
 */
package vchat.common.event;

/**
 * The add-friend button of a conversation was asked for.
 */
public class NessageBtnRequestedEvent {
    private final String targetId;

    public NessageBtnRequestedEvent(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }
}
