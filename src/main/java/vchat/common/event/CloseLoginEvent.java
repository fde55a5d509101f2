package vchat.common.event;

/**
 * Closes the sign-in and profile screens once the user is signed in with a profile.
 */
public class CloseLoginEvent {
}
