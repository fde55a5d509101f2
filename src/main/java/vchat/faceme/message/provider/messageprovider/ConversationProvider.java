/*
 * Holds two process-wide values for the conversation list: whether it must reload and which
 * conversation's target is open. One shared instance is reached through getInstance.
 */
package vchat.faceme.message.provider.messageprovider;

/**
 * The conversation list's state: whether it must reload, and the conversation open on screen.
 */
public final class ConversationProvider {
    private static final ConversationProvider INSTANCE = new ConversationProvider();
    /**
     * Volatile so a value written on one thread is seen by readers on any other.
     */
    private volatile boolean needRefresh;
    private volatile String currentTargetId;

    public static ConversationProvider getInstance() {
        return INSTANCE;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setCurrentTargetId(String currentTargetId) {
        this.currentTargetId = currentTargetId;
    }
}
