package vchat.common.entity;

/**
 * The ads of one place in the app.
 */
public class Ads {
}
