/*
 * Unlike most events here it is mutable: it is built empty, and the target id is then given
 * through the setter.
 */
package vchat.common.event;

/**
 * A conversation screen opened for this target.
 */
public class EnterConverationEvent {
    private String targetId;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
