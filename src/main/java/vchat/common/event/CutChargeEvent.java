package vchat.common.event;

/**
 * A call with an invited user was charged.
 */
public class CutChargeEvent {
}
