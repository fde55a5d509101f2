package vchat.common.pay;

import vchat.common.mvp.ForegroundPresenter;

public abstract class RoomPayListContact$Presenter extends ForegroundPresenter<RoomPayListContact$View> {
    /**
     * Channels are loaded first. The chosen payType and channelId then feed createCodaOrder.
     */
    public abstract void loadPayChannels(int payLan, int productId);
    public abstract void createCodaOrder(int productId, int payType, int channelId, int paySource);
}
