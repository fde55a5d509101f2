package vchat.common.pay;

import java.util.List;

import vchat.common.entity.CodaOrderBean;
import vchat.common.entity.PayChannelBean;
import vchat.common.mvp.ForegroundView;

/**
 * Each callback is delivered only while the view is attached, with the created order or the
 * channel list.
 */
public interface RoomPayListContact$View extends ForegroundView {
    void onCodaOrderCreated(CodaOrderBean orderInfo);
    void onChannelsLoaded(List<PayChannelBean.Channel_list> channel_list);
}
