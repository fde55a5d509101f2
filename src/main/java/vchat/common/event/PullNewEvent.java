package vchat.common.event;

/**
 * The invite balance may have changed.
 */
public class PullNewEvent {
}
