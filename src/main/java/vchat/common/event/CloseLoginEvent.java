package vchat.common.event;

/**
 * Posted once the user has signed in, so that the sign-in screens close.
 */
public class CloseLoginEvent {
}
