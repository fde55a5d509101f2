/*
 * Keeps only the pay page's address, which is read through its getter.
 */
package vchat.common.entity;

/**
 * An order created with Coda; pay_url is the page where it is paid.
 */
public class CodaOrderBean {
    private String pay_url;

    public String getPay_url() {
        return pay_url;
    }
}
