/*
 * A horizontal panel of seven game tiles, each an image that loads a game's icon and opens that
 * game's web page when tapped. The constructors inflate a fixed layout into this view and look up
 * the seven tiles. setData then binds a list of game entries by position, so entry 0 goes to the
 * first tile and entry 6 to the last. Each tap handler reads its entry from the list captured by
 * setData only when the tap happens.
 */
package vchat.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kevin.core.imageloader.FaceImageView;

import java.util.List;

import vchat.common.analytics.Analytics;
import vchat.common.entity.GameCenterBean;
import vchat.common.web.view.WebActivity;
import vchat.contacts.R;

public class GameListView extends FrameLayout {
    /**
     * The tiles in list order: entry 0 is luckyDraw and entry 6 is luckSpin, matching both setData
     * and the click handlers.
     */
    private FaceImageView luckyDraw,
            luckyKnife,
            luckyWheel,
            happyScratch,
            luckyEggs,
            luckySlots,
            luckSpin;

    public GameListView(@NonNull Context context) {
        this(context, null);
    }

    public GameListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, because the one- and two-argument forms delegate to
        // this one, so the tiles are looked up exactly once per instance.
        initView(context);
    }

    public void initView(Context context) {
        // Passing this as the root attaches the inflated layout as children and returns this view,
        // so the findViewById calls below search the new children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_game_list, this);
        luckyDraw = view.findViewById(R.id.lucky_draw);
        luckyKnife = view.findViewById(R.id.lucky_knife);
        luckyWheel = view.findViewById(R.id.lucky_wheel);
        happyScratch = view.findViewById(R.id.happy_scratch);
        luckyEggs = view.findViewById(R.id.lucky_eggs);
        luckySlots = view.findViewById(R.id.lucky_slots);
        luckSpin = view.findViewById(R.id.luck_spin);
    }

    /**
     * The list must not be null. Binding only happens when it holds at least seven entries; only
     * indices 0 to 6 are read.
     */
    public void setData(List<GameCenterBean.GameInfo> list) {
        // With fewer than seven entries nothing changes, so earlier icons and earlier click
        // listeners stay in place. Entries after index 6 are ignored.
        if (list.size() < 7) return;
        luckyDraw.setPlaceholder(R.drawable.common_shape_bg_gray_15);
        luckyDraw.loadUrl(list.get(0).getIcon_url());
        luckyKnife.setPlaceholder(R.drawable.common_shape_bg_gray_15);
        luckyKnife.loadUrl(list.get(1).getIcon_url());
        luckyWheel.setPlaceholder(R.drawable.common_shape_bg_gray_15);
        luckyWheel.loadUrl(list.get(2).getIcon_url());
        happyScratch.setPlaceholder(R.drawable.common_shape_bg_gray_15);
        happyScratch.loadUrl(list.get(3).getIcon_url());
        luckyEggs.setPlaceholder(R.drawable.common_shape_bg_gray_15);
        luckyEggs.loadUrl(list.get(4).getIcon_url());
        luckySlots.setPlaceholder(R.drawable.common_shape_bg_gray_15);
        luckySlots.loadUrl(list.get(5).getIcon_url());
        luckSpin.setPlaceholder(R.drawable.common_shape_bg_gray_15);
        luckSpin.loadUrl(list.get(6).getIcon_url());

        // Each call to setData replaces all seven listeners, and each lambda keeps a reference to
        // this list. A tap therefore reads the list's contents at tap time, not at bind time.
        luckyDraw.setOnClickListener(v -> onLuckyDrawClick(list, v));
        luckyKnife.setOnClickListener(v -> onLuckyKnifeClick(list, v));
        luckyWheel.setOnClickListener(v -> onLuckyWheelClick(list, v));
        happyScratch.setOnClickListener(v -> onHappyScratchClick(list, v));
        luckyEggs.setOnClickListener(v -> onLuckyEggsClick(list, v));
        luckySlots.setOnClickListener(v -> onLuckySlotsClick(list, v));
        luckSpin.setOnClickListener(v -> onLuckSpinClick(list, v));
    }

    /**
     * Every handler follows the same two steps with its own fixed index and event code: record an
     * analytics event, then open the entry's H5 address in WebActivity. The view argument is not
     * read.
     */
    private void onLuckyDrawClick(List<GameCenterBean.GameInfo> list, View view) {
        Analytics.getInstance().trackEvent("2001");
        WebActivity.start(getContext(), list.get(0).getH5_address(), "", true);
    }

    private void onLuckyKnifeClick(List<GameCenterBean.GameInfo> list, View view) {
        Analytics.getInstance().trackEvent("2002");
        WebActivity.start(getContext(), list.get(1).getH5_address(), "", true);
    }

    private void onLuckyWheelClick(List<GameCenterBean.GameInfo> list, View view) {
        Analytics.getInstance().trackEvent("2003");
        WebActivity.start(getContext(), list.get(2).getH5_address(), "", true);
    }

    private void onHappyScratchClick(List<GameCenterBean.GameInfo> list, View view) {
        Analytics.getInstance().trackEvent("2004");
        WebActivity.start(getContext(), list.get(3).getH5_address(), "", true);
    }

    private void onLuckyEggsClick(List<GameCenterBean.GameInfo> list, View view) {
        Analytics.getInstance().trackEvent("2005");
        WebActivity.start(getContext(), list.get(4).getH5_address(), "", true);
    }

    private void onLuckySlotsClick(List<GameCenterBean.GameInfo> list, View view) {
        Analytics.getInstance().trackEvent("2006");
        WebActivity.start(getContext(), list.get(5).getH5_address(), "", true);
    }

    private void onLuckSpinClick(List<GameCenterBean.GameInfo> list, View view) {
        Analytics.getInstance().trackEvent("2007");
        WebActivity.start(getContext(), list.get(6).getH5_address(), "", true);
    }
}
