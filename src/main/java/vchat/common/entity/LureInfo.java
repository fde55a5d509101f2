/*
 * Two public fields with no logic: the offer's title and its product's id.
 */
package vchat.common.entity;

/**
 * An offer made to a user who has not paid: its title and the product it sells.
 */
public class LureInfo {
    public String title;
    public int product_id;
}
