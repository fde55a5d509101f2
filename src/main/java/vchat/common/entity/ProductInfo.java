/*
 * Holds only the product's id, which is read through getId.
 */
package vchat.common.entity;

/**
 * A product on sale, such as a pack of diamonds.
 */
public class ProductInfo {
    private int id;

    public int getId() {
        return id;
    }
}
