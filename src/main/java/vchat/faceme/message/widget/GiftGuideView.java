/*
 * Stacks a hidden tip above a row of gift buttons that setData rebuilds, each tap passing its gift
 * to the GiftListener. showGiftTip reveals both the tip and the whole view; reset hides only the
 * tip and leaves the view shown.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import vchat.common.entity.GiftBean;
import vchat.faceme.message.R;

/**
 * The gift panel: one button per gift, and the tip to send one when the contact doesn't reply.
 */
public class GiftGuideView extends LinearLayout {
    private final TextView tip = new TextView(getContext());
    private final LinearLayout gifts = new LinearLayout(getContext());
    private GiftListener listener;

    public GiftGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tip.setText(R.string.gift_tip);
        tip.setVisibility(GONE);
        addView(tip);
        addView(gifts);
    }

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    public void setData(List<GiftBean> data) {
        // Old buttons are removed first, so a second setData replaces the row instead of adding to
        // it; an empty list leaves no buttons.
        gifts.removeAllViews();
        for (GiftBean gift : data) {
            TextView button = new TextView(getContext());
            button.setText(getContext().getString(R.string.gift_price, gift.getName(), gift.getPrice()));
            button.setBackgroundResource(R.drawable.message_gift_bg);
            button.setPadding(24, 16, 24, 16);
            // The listener is read at tap time, so setListener may come after setData as long as
            // it comes before the first tap.
            button.setOnClickListener(v -> listener.onGift(gift));
            gifts.addView(button);
        }
    }

    public void showGiftTip() {
        tip.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void reset() {
        tip.setVisibility(GONE);
    }

    public interface GiftListener {
        void onGift(GiftBean giftBean);
    }
}
