package vchat.common.pay;

import vchat.common.mvp.ForegroundView;

/**
 * One callback per payment outcome: success, cancel, verified order or failed verification.
 */
public interface GooglePayContract$View extends ForegroundView {
    void onPaySuccess(String orderId);

    void onPayCanceled();

    void onOrderVerified(String orderId);

    void onVerifyFailed(String from_id, int from, String tag, PayPresenter.FailRes failRes);
}
