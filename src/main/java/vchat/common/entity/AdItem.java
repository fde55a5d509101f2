package vchat.common.entity;

/**
 * One ad.
 */
public class AdItem {
}
