/*
 * A single public flag, which is false by Java default until it is set.
 */
package vchat.common.entity;

/**
 * Whether live shows are open.
 */
public class LiveShowConfig {
    public boolean enable;
}
