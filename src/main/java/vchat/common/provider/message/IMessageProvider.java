/*
 * The three deletions share one string argument; callers join several target ids with commas.
 */
package vchat.common.provider.message;

/**
 * The stored messages, deleted by conversation type for the targets given as "id1,id2,…".
 */
public interface IMessageProvider {
    void deletePrivateMessages(String targetIds);

    void deleteSystemMessages(String targetIds);

    void deleteConversationMessages(String targetIds);
}
