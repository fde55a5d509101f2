/*
 * Pairs a room payment presenter with its view. The presenter loads the payment channels for a
 * language and product and creates orders for a product, pay type, channel and source. It reports
 * the channel list and the created order back to the view.
 */
package vchat.common.pay;

import java.util.List;

import vchat.common.entity.CodaOrderBean;
import vchat.common.entity.PayChannelBean;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface RoomPayListContact {
    /**
     * Each callback is delivered only while the view is attached, with the created order or the
     * channel list.
     */
    interface View extends ForegroundView {
        void onCodaOrderCreated(CodaOrderBean orderInfo);
        void onChannelsLoaded(List<PayChannelBean.Channel_list> channel_list);
    }

    abstract class Presenter extends ForegroundPresenter<View> {
        /**
         * Channels are loaded first. The chosen payType and channelId then feed createCodaOrder.
         */
        public abstract void loadPayChannels(int payLan, int productId);
        public abstract void createCodaOrder(int productId, int payType, int channelId, int paySource);
    }
}
