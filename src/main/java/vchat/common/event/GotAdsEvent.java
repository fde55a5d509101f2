package vchat.common.event;

/**
 * The ad configuration arrived.
 */
public class GotAdsEvent {
}
