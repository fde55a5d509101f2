/*
 * Wraps a Throwable and copies its message, so a cause without a message gives none.
 */
package vchat.common.mvp;

/**
 * A failure of background work, with a message that can be shown to the user.
 */
public class LocaleException extends Exception {
    public LocaleException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
