/*
 * Cannot be instantiated; it only holds the empty FailRes type.
 */
package vchat.common.pay;

/**
 * Holds why a payment failed.
 */
public final class PayPresenter {
    private PayPresenter() {
    }

    public static final class FailRes {
    }
}
