/*
 * The emoji text is set once in the constructor and after that is only read.
 */
package vchat.common.event;

/**
 * An emoji was picked to insert into the input.
 */
public class AddEmojiEvent {
    private final String emoji;

    public AddEmojiEvent(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
