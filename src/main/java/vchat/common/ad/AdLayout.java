package vchat.common.ad;

/**
 * How a place's ads are laid out.
 */
public class AdLayout {
}
