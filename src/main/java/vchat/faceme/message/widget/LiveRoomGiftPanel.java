/*
 * Extends the gift panel with a line for the user's diamonds and VIP state and owns its own
 * LiveRoomGiftsPresenter, attached and set loading in the constructor. The presenter fills the
 * buttons through showGiftTools and the line through showVipInfo. Each tap sends that gift with
 * the night-club from type, and once a send is confirmed the VIP info is loaded again, so the
 * shown diamonds follow the new balance.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import vchat.common.entity.GiftBean;
import vchat.common.manager.VipManager;
import vchat.faceme.message.R;
import vchat.faceme.message.contract.LiveRoomGiftContract;
import vchat.faceme.message.presenter.LiveRoomGiftsPresenter;

/**
 * A live room's gift panel: the user's diamonds and the gifts, one tap sending one to the host.
 */
public class LiveRoomGiftPanel extends GiftGuideView implements LiveRoomGiftContract.View {
    /** The from type of a gift to the current night club's host. */
    private static final int FROM_NIGHT_CLUB = 4;
    private final LiveRoomGiftsPresenter presenter = new LiveRoomGiftsPresenter();
    private final TextView vipInfo = new TextView(getContext());

    public LiveRoomGiftPanel(Context context) {
        super(context, null);
        vipInfo.setTextColor(ContextCompat.getColor(context, R.color.white));
        // Added after the tip and gift row that the parent constructor placed, so this line sits
        // below the gifts.
        addView(vipInfo);
        setListener(gift -> presenter.sendGift(gift, FROM_NIGHT_CLUB, null, 0));
        presenter.attachView(this);
        presenter.loadGiftTools(1);
        presenter.loadVipInfo();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaches before leaving the window, so results that come in later don't reach a panel no
        // longer shown.
        presenter.detachView();
        super.onDetachedFromWindow();
    }

    @Override
    public void showGiftTools(List<GiftBean> list) {
        setData(list);
    }

    @Override
    public void showGiftToolsError() {
        // the presenter has shown the server's message
    }

    @Override
    public void showVipInfo(VipManager.VipInfo info) {
        vipInfo.setText(getContext().getString(R.string.gift_panel_vip, info.getDiamond(),
                getContext().getString(info.isVip() ? R.string.gift_panel_is_vip : R.string.gift_panel_no_vip)));
    }

    @Override
    public void onGiftSent() {
        presenter.loadVipInfo();
    }
}
