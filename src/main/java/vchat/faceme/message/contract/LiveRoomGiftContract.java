/*
 * Pairs the gift panel's view callbacks with an empty abstract presenter base built on
 * ExecPresenter.
 */
package vchat.faceme.message.contract;

import java.util.List;

import vchat.common.entity.GiftBean;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ExecPresenter;

/**
 * The gift panel: the gifts on offer, the user's VIP and diamonds, and a gift sent.
 */
public interface LiveRoomGiftContract {
    interface View {
        void showGiftTools(List<GiftBean> list);

        void showGiftToolsError();

        void showVipInfo(VipManager.VipInfo info);

        void onGiftSent();
    }

    /**
     * Adds no members; implementations define the gift panel's requests.
     */
    abstract class Presentr extends ExecPresenter<View> {
    }
}
