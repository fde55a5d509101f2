/*
 * A call's kind, taken from the enum, plus its duration as a long.
 */
package vchat.common.greendao.im;

/**
 * A call's record in a conversation: its kind and how long it lasted.
 */
public class ImCallMessageBean {
    public enum CallType {
        CALL_VIDEO, CALL_VOICE
    }

    public CallType type;
    public long duration;
}
