/*
 * Holds the pressed key as an int code, which is fixed at construction.
 */
package vchat.common.event;

/**
 * A key of the emoji keyboard, such as delete, was pressed.
 */
public class EmojiKeyEvent {
    private final int key;

    public EmojiKeyEvent(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
