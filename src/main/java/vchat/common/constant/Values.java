package vchat.common.constant;

public final class Values {
    /** The conversation type of a chat with one user. */
    public static final int CONVERSATION_TYPE = 1;

    private Values() {
    }
}
