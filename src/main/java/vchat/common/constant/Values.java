/*
 * Integer codes for conversation kinds; the CONVERSATION_ names are aliases of the TYPE_ codes, so
 * CONVERSATION_TYPE, TYPE_PRIVATE and CONVERSATION_PRIVATE all equal 1.
 */
package vchat.common.constant;

public final class Values {
    /** The conversation type of a chat with one user. */
    public static final int CONVERSATION_TYPE = 1;
    public static final int TYPE_PRIVATE = 1, TYPE_SYSTEM = 2, TYPE_GROUP = 3;
    public static final int CONVERSATION_PRIVATE = TYPE_PRIVATE, CONVERSATION_SYSTEM = TYPE_SYSTEM;

    private Values() {
    }
}
