package vchat.common.event;

/**
 * Asks the home screen for the lure dialog.
 */
public class LureDialogEvent {
}
