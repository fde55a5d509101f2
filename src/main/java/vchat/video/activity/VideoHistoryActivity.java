/*
 * Shows past match partners in a list and blurs it behind a VIP prompt for users without VIP time.
 * onCreate builds the list and asks the presenter to load history. The contract callbacks
 * showMatchUsers and onNoData then fill the list or show the empty view, and onVipInfo decides
 * whether the blur and prompt cover it. The isVip flag set there gates the profile and chat taps
 * on every row. A VipChangeEvent triggers a refresh, and the "go" button closes the screen with
 * RESULT_OK.
 */
package vchat.video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mmin18.widget.RealtimeBlurView;
import com.kevin.core.imageloader.OnImageLoadedListener;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.R;
import vchat.common.analytics.Analytics;
import vchat.common.constant.Values;
import vchat.common.entity.UserListBean;
import vchat.common.entity.matchvideo.MatchConfig;
import vchat.common.manager.LocalH5Provider;
import vchat.common.manager.VipChangeEvent;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.util.TimeUtil;
import vchat.common.widget.ContactTitleBar;
import vchat.common.widget.UserAvatarView;
import vchat.common.widget.UserNameView;
import vchat.video.R2;
import vchat.video.contract.VideoMatchContract;
import vchat.video.presenter.VideoMatchCallPresenter;

/**
 * 匹配历史记录界面.
 */
@Deprecated
public class VideoHistoryActivity extends ForegroundActivity<VideoMatchCallPresenter> implements VideoMatchContract.View,
    OnImageLoadedListener {

  @BindView(R2.id.title_bar) ContactTitleBar titleBar;

  @BindView(R2.id.recyclerView) RecyclerView recyclerView;

  @BindView(R2.id.iv_no_data) LinearLayout noDataView;

  @BindView(R2.id.blur_view) RealtimeBlurView blurView;
  @BindView(R2.id.tv_vip_visible) AppCompatTextView vipVisible;

  private boolean isVip;
  private Adapter adapter;
  private List<UserListBean.MatchUser> matchUsers;

  /**
   * The caller reads RESULT_OK as a request to match again: VideoMatchingActivity opens this
   * screen with code 100 and then starts a plain match. The unused view parameter lets this serve
   * as a click-listener method reference.
   */
  private void finishWithResult(View view) {
    setResult(Activity.RESULT_OK);
    finish();
  }

  private void openVipCenter(View view) {
    // The view parameter is unused so the method can be passed as a click listener. The query
    // string is appended to the VIP center page.
    LocalH5Provider.getInstance().openVipCenter(this, getString(R.string.vip_center), "?from=59");
  }

  /**
   * A null list leaves the screen unchanged. An empty list only reveals the no-data view. A
   * non-empty list replaces the adapter's rows and is kept in matchUsers.
   */
  @Override public void showMatchUsers(List<UserListBean.MatchUser> matchUsers) {
    if (null != matchUsers) {
      if (matchUsers.size() > 0) {
        this.matchUsers = matchUsers;
        adapter.setNewData(matchUsers);
      } else {
        noDataView.setVisibility(View.VISIBLE);
      }
    }
  }

  @Nullable @Override protected VideoMatchCallPresenter createPresenter() {
    return new VideoMatchCallPresenter();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void VipChange(VipChangeEvent data) {
    // VIP status is not read from the event itself. The presenter refresh delivers fresh VIP info
    // through onVipInfo, which can lift the blur.
    presenter.refreshMatchInfo();
  }

  @Override public void onVipInfo(VipManager.VipInfo vipInfo) {
    // Any VIP time above zero counts as VIP and removes both the blur and the prompt.
    if (vipInfo != null && vipInfo.getVipTime() > 0) {
      isVip = true;
      blurView.setVisibility(View.GONE);
      vipVisible.setVisibility(View.GONE);
    } else {
      // The blur and prompt appear only while the no-data view is hidden, so an empty history is
      // never covered by the VIP prompt.
      if (noDataView.getVisibility() == View.GONE) {
        blurView.setVisibility(View.VISIBLE);
        vipVisible.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(vchat.video.R.layout.activity_video_match_history);
    titleBar.getToolbar().setTitleRes(vchat.video.R.string.match_history);
    titleBar.getToolbar().setTitleColor(R.color.common_color_212121);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    // The adapter receives this activity so avatar image loads report to onProgress2 and
    // onLoadError below.
    adapter = new Adapter(this);
    recyclerView.setAdapter(adapter);
    findViewById(vchat.video.R.id.tv_go).setOnClickListener(this::finishWithResult);
    vipVisible.setOnClickListener(this::openVipCenter);
    presenter.loadMatchHistory();
    // Registration here is paired with unregister in onDestroy, so VipChange only fires while the
    // screen exists.
    EventBus.getDefault().register(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override public void onNoData() {
    noDataView.setVisibility(View.VISIBLE);
  }

  @Override public void onMatchStart() {

  }

  @Override public void onMatchConfig(MatchConfig config) {

  }

  @Override public void onBindLocaleView(View view) {

  }

  @Override public void onClose() {

  }

  @Override public void onError() {

  }

  @Override public void onSuccess() {

  }

  @Override public void onInsufficientBalance() {

  }

  /**
   * Avatar image progress: while the blur is showing, it is redrawn after 300 ms so it picks up
   * newly drawn avatars underneath.
   */
  @Override public void onProgress2(int progress, int total) {
    if (null != blurView && blurView.getVisibility() == View.VISIBLE) {
      blurView.postInvalidateDelayed(300);
    }
  }

  /**
   * A failed avatar load also schedules a blur redraw, the same way progress does, so the blurred
   * rows stay current.
   */
  @Override public void onLoadError(Throwable throwable) {
    if (null != blurView && blurView.getVisibility() == View.VISIBLE) {
      blurView.postInvalidateDelayed(300);
    }
  }

  /**
   * Binds item_match_history_layout rows. The row and chat-button taps check the outer activity's
   * isVip on each tap.
   */
  private class Adapter extends BaseQuickAdapter<UserListBean.MatchUser, BaseViewHolder> {

    private VideoHistoryActivity activity;

    public Adapter(VideoHistoryActivity activity) {
      super(vchat.video.R.layout.item_match_history_layout);
      this.activity = activity;
    }

    private void onContactClick(UserListBean.MatchUser user, View view) {
      // Non-VIP taps are silently ignored, which matches the blurred list.
      if (isVip) {
        Postcard route = ARouter.getInstance().build("/contacts/detail");
        route.withLong("user_id", user.getUserId());
        route.navigation();
      }
    }

    private void onChatClick(UserListBean.MatchUser user, View view) {
      if (isVip) {
        // Event "130" is tracked with the partner's user id before the conversation opens.
        HashMap map = new HashMap<>();
        map.put("uid", user.getUserId());
        vchat.common.analytics.Analytics.getInstance().trackEventWithParams("130",
            map);
        Postcard route = ARouter.getInstance().build("/message/conversation/detail");
        // The conversation is addressed by getRyId, not by the numeric user id that the profile
        // route uses.
        route.withString("targetId", user.getRyId());
        route.withInt("type", Values.CONVERSATION_TYPE);
        route.navigation(VideoHistoryActivity.this);
      }
    }

    @Override protected void convert(BaseViewHolder helper, UserListBean.MatchUser item) {
      UserAvatarView avatarView = helper.getView(vchat.video.R.id.avatar);
      avatarView.getmFaceImageView().setOnImageLoadedListener(activity);
      avatarView.setUser(item);
      UserNameView nameView = helper.getView(vchat.video.R.id.name);
      nameView.setText(item.getNickname());
      // Any nonzero vip value colors the name with the VIP color. Zero uses the normal text color.
      if (item.getVip() != 0) {
        nameView.setTextColor(
            ContextCompat.getColor(VideoHistoryActivity.this.getBaseContext(),
                vchat.video.R.color.common_color_CA8A00));
      } else {
        nameView.setTextColor(ContextCompat.getColor(VideoHistoryActivity.this.getBaseContext(),
            vchat.video.R.color.common_color_212121));
      }
      helper.setText(vchat.video.R.id.time, TimeUtil.formatDuration(item.getDuration()));
      // Listeners are rebound on every bind, so a recycled row always acts on its current item.
      helper.itemView.setOnClickListener(v -> onContactClick(item, v));
      helper.getView(vchat.video.R.id.to_chat).setOnClickListener(v -> onChatClick(item, v));
    }
  }
}
