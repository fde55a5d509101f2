/*
 * Names the actions that VideoMatchManager sends to its match listeners; cancelMatch sends
 * CANCEL_MATCHINTG.
 */
package vchat.common.video;

/**
 * What happened to a running quick video match.
 */
public enum VideoMatchActionEnum {
    CANCEL_MATCHINTG
}
