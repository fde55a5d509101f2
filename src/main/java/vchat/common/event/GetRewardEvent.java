package vchat.common.event;

/**
 * The user got a reward, which may change what messages cost.
 */
public class GetRewardEvent {
}
