/*
 * Pairs a payment presenter with its view. The presenter starts a purchase for a product from an
 * activity, records failed payments and consumes orders by id. The view hears about success,
 * cancellation, a verified order or a failed verification with its reason.
 */
package vchat.common.pay;

import android.app.Activity;

import javax.annotation.Nonnull;

import vchat.common.entity.ProductInfo;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface GooglePayContract {
    /**
     * One callback per payment outcome: success, cancel, verified order or failed verification.
     */
    interface View extends ForegroundView {
        void onPaySuccess(String orderId);

        void onPayCanceled();

        void onOrderVerified(String orderId);

        void onVerifyFailed(String from_id, int from, String tag, PayPresenter.FailRes failRes);
    }

    /**
     * Payment contract whose results go to GooglePayContract.View. The queryId, failRes and orderId
     * arguments must not be null.
     */
    abstract class Presenter extends ForegroundPresenter<View> {
        public abstract void startPay(ProductInfo productInfo, int from, Activity activity);
        public abstract void onPayFailed(@Nonnull String queryId, @Nonnull PayPresenter.FailRes failRes);
        public abstract void consumePurchase(@Nonnull String orderId);
    }
}
