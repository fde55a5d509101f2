package vchat.common.pay;

import android.app.Activity;

import javax.annotation.Nonnull;

import vchat.common.entity.ProductInfo;
import vchat.common.mvp.ForegroundPresenter;

/**
 * Payment contract whose results go to GooglePayContract$View. The queryId, failRes and orderId
 * arguments must not be null.
 */
public abstract class GooglePayContract$Presenter extends ForegroundPresenter<GooglePayContract$View> {
    public abstract void startPay(ProductInfo productInfo, int from, Activity activity);
    public abstract void onPayFailed(@Nonnull String queryId, @Nonnull PayPresenter.FailRes failRes);
    public abstract void consumePurchase(@Nonnull String orderId);
}
