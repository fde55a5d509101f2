/*
 * Implements the room pay-list presenter with two background requests: one creates a payment order
 * and the other fetches the pay channels for a product. Each builds a RestClient request in
 * doInBackground and executes it there synchronously. On success, the parsed bean goes to the view
 * only if the view is still attached.
 */
package vchat.common.pay;

import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;

import vchat.common.entity.CodaOrderBean;
import vchat.common.entity.PayChannelBean;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ExecPresenter;

public class RoomPayListPresenter extends RoomPayListContact.Presenter {
    @Override
    public void createCodaOrder(int productId, int payType, int channelId, int paySource) {
        exec(new ExecPresenter.Exec<CodaOrderBean>(false) {
            @Override
            protected CodaOrderBean doInBackground() throws Exception {
                RestClientBuilder restClientBuilder = RestClient.builder();
                restClientBuilder.url("/xchat.paycenter/payCenterApi/createCodaOrder");
                restClientBuilder.params("product_id", productId);
                // pay_lan comes from the current user's nation, so getUser must return a user here
                // or the task fails before any request is sent.
                restClientBuilder.params("pay_lan", UserManager.getInstance().getUser().nation);
                // 支付来源
                restClientBuilder.params("from", paySource);
                // 支付类型
                restClientBuilder.params("pay_type", payType);
                restClientBuilder.params("pay_channel", channelId);
                return restClientBuilder.build(CodaOrderBean.class).execute();
            }

            @Override
            protected void onSuccess(CodaOrderBean orderBean) {
                // The response can arrive after the view is gone, so the attached check guards the
                // callback.
                if (isViewAttached()) {
                    view.onCodaOrderCreated(orderBean);
                }
            }
        });
    }

    @Override
    public void loadPayChannels(int payLan, int productId) {
        exec(new ExecPresenter.Exec<PayChannelBean>(false) {
            @Override
            protected PayChannelBean doInBackground() throws Exception {
                RestClientBuilder restClientBuilder = RestClient.builder();
                restClientBuilder.url("/xchat.paycenter/payCenterApiH5/getPayChannelList");
                restClientBuilder.params("pay_lan", payLan);
                restClientBuilder.params("product_id", productId);
                return restClientBuilder.build(PayChannelBean.class).execute();
            }

            @Override
            protected void onSuccess(PayChannelBean payChannelBean) {
                if (isViewAttached()) {
                    // Only the channel list from the response is passed on, not the rest of the
                    // bean.
                    view.onChannelsLoaded(payChannelBean.getChannel_list());
                }
            }

        });
    }
}
