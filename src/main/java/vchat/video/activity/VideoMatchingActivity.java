/*
 * Runs the video-match screen. It shows a camera preview, starts plain or filtered matches, and
 * swaps to a waiting animation while VideoMatchManager reports a match in progress. The presenter
 * delivers match config (costs, free count, tips) and VIP info (status, diamond balance) into
 * fields. canStartMatch reads those fields to decide between a free match, a paid match, or the
 * insufficient-balance dialog, and writes the cost and pay flag into VideoMatchManager. onCreate
 * reads toMatch before setupWindow and resumeMatching, because setupWindow and onMatchConfig both
 * consult it. A MatchVideoEvent or a CANCEL_MATCHINTG action closes the screen.
 */
package vchat.video.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.blankj.utilcode.util.SPUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.analytics.Analytics;
import vchat.common.entity.UserListBean;
import vchat.common.entity.matchvideo.MatchConfig;
import vchat.common.event.MatchVideoEvent;
import vchat.common.manager.LocalH5Provider;
import vchat.common.manager.VipChangeEvent;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.mvp.ForegroundView;
import vchat.common.presenter.VideoMatchTimesPresenter;
import vchat.common.util.StringUtil;
import vchat.common.video.VideoMatchActionEnum;
import vchat.common.video.VideoMatchManager;
import vchat.common.widget.ContactTitleBar;
import vchat.common.widget.dialog.GetFreeTimesDialog;
import vchat.common.widget.dialog.TipsChangDialog;
import vchat.common.widget.dialog.VerticalTipsDialog;
import vchat.common.widget.dialog.VipExpireDialog;
import vchat.video.R;
import vchat.video.R2;
import vchat.video.contract.VideoMatchContract;
import vchat.video.dialog.FilterVideoMatchdialog;
import vchat.video.dialog.VipVideoMatchDialog;
import vchat.video.presenter.VideoMatchCallPresenter;

@Route(path = "/video/match/matching")
@Deprecated
public class VideoMatchingActivity extends ForegroundActivity<VideoMatchCallPresenter>
    implements VideoMatchContract.View, ForegroundView {

  @BindView(R2.id.title_bar) ContactTitleBar titleBar;

  @BindView(R2.id.iv_video_match) AppCompatImageView videoMatch;
  @BindView(R2.id.iv_video_matching) AppCompatImageView videoMatching;
  @BindView(R2.id.iv_vip_tips) AppCompatImageView vipTips;
  @BindView(R2.id.iv_video_filter) AppCompatImageView videoFiler;

  /**
   * 界面装载容器.
   */
  @BindView(R2.id.fl_video_call_locale_view) FrameLayout localeView;

  @BindView(R2.id.tv_match_tip) AppCompatTextView matchingTip;
  @BindView(R2.id.tv_match_tips) AppCompatTextView matchTips;

  @BindView(R2.id.tv_price) AppCompatTextView matchPrice;

  @BindView(R2.id.animation_view) LottieAnimationView animationView;

  @BindView(R2.id.cl_every_match) ConstraintLayout everyMatch;

  /**
   * Tips from the match config. One is picked at random when matching starts, and MyHandler
   * replaces it every 3000 ms.
   */
  private String[] matchingTips;
  /**
   * Set in onStop so that onResume restores the preview only after a real stop, never on the first
   * resume.
   */
  private boolean wasStopped;
  private boolean isVip;
  private MyHandler handler;
  /**
   * Taken from the "to_match" intent extra. onMatchConfig consumes it once to start a plain match
   * as soon as costs are known.
   */
  private boolean toMatch;

  /**
   * 剩余的的可以免费匹配的次数.
   */
  private int freeMatchTimes = 0;

  /**
   * Copied from config. A value of 1, combined with no free matches and a balance below matchCost,
   * brings up GetFreeTimesDialog.
   */
  private int canHalfTime = 0;

  /**
   * 当前是否选中筛选.
   * 1 选中,0 未选中.
   */
  private int matchMode;
  /**
   * Filter option chosen in the filter dialog and sent to the presenter. startMatch resets it to 0
   * for plain matches.
   */
  private int filterIndex;

  private int matchCost;
  private int filterCost;
  /**
   * Diamond count from the latest VIP info, compared against matchCost or filterCost and mirrored
   * into VideoMatchManager.
   */
  private long balance;

  /**
   * Kept in a field so the same listener instance can be removed from the manager in onDestroy.
   */
  private VideoMatchManager.IMatchActionListener matchActionListener = this::onMatchAction;

  /**
   * If a match is already running when the screen opens, the manager's cached config and VIP info
   * are replayed and the matching UI shows at once. Otherwise the presenter refresh answers later
   * through onMatchConfig and onVipInfo.
   */
  private void resumeMatching() {
    if (VideoMatchManager.getInstance().isMatching()) {
      onMatchConfig(VideoMatchManager.getInstance().getMatchConfig());
      onVipInfo(VideoMatchManager.getInstance().getVipInfo());
      showMatchingUi();
    } else {
      presenter.refreshMatchInfo();
    }
  }

  @Override public void onClose() {
    finish();
  }

  /**
   * Example: with 3 free matches left and no VIP, the price row hides and the tip reads "3". With
   * 0 left, the price row shows matchCost. The free count is always pushed to the manager.
   */
  private void updateMatchTimes() {
    if (freeMatchTimes > 0) {
      if (isVip) {
        matchTips.setVisibility(View.GONE);
      } else {
        matchTips.setVisibility(View.VISIBLE);
      }
      everyMatch.setVisibility(View.GONE);
      matchTips.setText(getString(R.string.today_s_free_match, "" + freeMatchTimes));
    } else {
      everyMatch.setVisibility(View.VISIBLE);
      matchPrice.setText("" + matchCost);

      matchTips.setVisibility(View.GONE);
    }
    VideoMatchManager.getInstance().setFreeMatchTimes(freeMatchTimes);
  }

  /**
   * The right title image becomes the stop icon, and onRightImageClick checks isMatching to treat
   * it as stop. The preview is switched off and its view removed. The tip loop starts only if tips
   * exist.
   */
  private void showMatchingUi() {
    setLightStatusBar(true);
    Analytics.getInstance().trackEvent("153");
    titleBar.getToolbar().setRightImage1(R.mipmap.ic_stop_match);
    titleBar.getToolbar().getLeftTitle().setVisibility(View.GONE);
    videoFiler.setVisibility(View.GONE);
    vipTips.setVisibility(View.GONE);
    videoMatch.setVisibility(View.GONE);
    videoMatching.setVisibility(View.VISIBLE);
    animationView.setVisibility(View.VISIBLE);
    matchingTip.setVisibility(View.VISIBLE);
    if (null != matchingTips) {
      matchingTip.setText(matchingTips[StringUtil.randomIndex(matchingTips.length)]);
      handler.sendEmptyMessage(0);
    }
    animationView.playAnimation();
    presenter.switchPreview(false, false);
    localeView.removeAllViews();
  }

  /**
   * Cost and pay flag are reset first so values from an earlier attempt never carry over. Example:
   * mode 0, no free matches, matchCost 10, balance 8 sets paid with cost 10 and returns false.
   * Mode 1 is always paid with filterCost, even when free matches remain.
   */
  private boolean canStartMatch() {
    VideoMatchManager.getInstance().setMatchCost(0);
    VideoMatchManager.getInstance().setPayForMatch(false);
    if (matchMode == 0) {
      if (freeMatchTimes > 0) {
        return true;
      }
      VideoMatchManager.getInstance().setPayForMatch(true);
      VideoMatchManager.getInstance().setMatchCost(matchCost);
      if (balance >= matchCost) {
        return true;
      } else {
        return false;
      }
    } else {
      VideoMatchManager.getInstance().setPayForMatch(true);
      VideoMatchManager.getInstance().setMatchCost(filterCost);
      if (balance >= filterCost) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Only a cancel action is handled, and it closes the screen. Other actions fall through with no
   * effect.
   */
  private void onMatchAction(VideoMatchActionEnum action) {
    switch (action) {
      case CANCEL_MATCHINTG:
        finish();
        break;
    }
  }

  /**
   * Starts a plain match, then removes the guide overlay.
   */
  private void onMatchGuideClick(Controller controller, View v) {
    startMatch(0);
    controller.remove();
  }

  private void onFilterGuideClick(Controller controller, View v) {
    showFilterDialog();
    controller.remove();
  }

  private boolean onStopConfirm(TipsChangDialog dialog, View view) {
    // Stopping goes through the presenter. The screen then closes when the manager reports the
    // cancel action.
    presenter.stopMatch();
    return false;
  }

  private void restartMatch() {
    startMatch(0);
  }

  /**
   * The VIP tips dialog receives restartMatch, so its callback starts a plain match.
   */
  @OnClick({ R2.id.iv_video_match, R2.id.iv_vip_tips, R2.id.iv_video_filter })
  public void onClick(View view) {
    if (view.getId() == R.id.iv_video_match) {
      Analytics.getInstance().trackEvent("139");
      startMatch(0);
    }
    if (view.getId() == R.id.iv_vip_tips) {
      VipVideoMatchDialog dialog = new VipVideoMatchDialog(isVip, this::restartMatch);
      dialog.showFragmentDialog(getSupportFragmentManager());
    }
    if (view.getId() == R.id.iv_video_filter) {
      showFilterDialog();
    }
  }

  /**
   * The same title icon has two roles. During a match it asks to confirm stopping; otherwise it
   * opens history with request code 100, which onActivityResult watches.
   */
  private void onRightImageClick(View view) {
    if (VideoMatchManager.getInstance().isMatching()) {
      TipsChangDialog.TipsDialogBuilder builder = TipsChangDialog.builder();
      builder.setContent(getString(R.string.are_you_sure_to_stop_matching));
      builder.setOnConfirmListener(this::onStopConfirm);
      Dialog dialog = builder.build(this);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION);
      }
      dialog.show();
    } else {
      Intent intent = new Intent(this, VideoHistoryActivity.class);
      startActivityForResult(intent, 100);
    }
  }

  /**
   * Index 0 means no filter and becomes a plain match (mode 0). Any other index becomes a filtered
   * match (mode 1), with filterIndex already stored for the presenter.
   */
  private void onFilterSelected(int index) {
    this.filterIndex = index;
    if (index == 0) {
      startMatch(0);
    } else {
      startMatch(1);
    }
  }

  private void initTitleBarListener() {
    titleBar.getToolbar().getRightImage1().setOnClickListener(this::onRightImageClick);
  }

  /**
   * Each message reposts itself after 3000 ms and then shows a random tip, so one
   * sendEmptyMessage(0) starts a loop. The loop ends when onDestroy clears the queue or
   * matchingTips is null.
   */
  private class MyHandler extends Handler {
    private WeakReference<AppCompatActivity> activityRef;

    public MyHandler(AppCompatActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      AppCompatActivity activity = this.activityRef.get();
      if (activity == null || matchingTips == null) {
        return;
      }
      handler.sendEmptyMessageDelayed(0, 3000);
      matchingTip.setText(matchingTips[StringUtil.randomIndex(matchingTips.length)]);
    }
  }

  /**
   * The dialog gets VIP status, whether free matches remain, and both costs. Its selection comes
   * back through onFilterSelected.
   */
  private void showFilterDialog() {
    FilterVideoMatchdialog filterVideoMatchdialog =
        new FilterVideoMatchdialog(isVip, freeMatchTimes > 0, matchCost, filterCost, index -> onFilterSelected(index));
    filterVideoMatchdialog.showFragmentDialog(getSupportFragmentManager());
  }

  /**
   * The two-page guide (match, then filter) shows only while the stored flag is true. The flag
   * defaults to true and is set to false right after showing, so later launches skip it.
   */
  private void showGuides() {
    if (!SPUtils.getInstance().getBoolean("is_show_match_guide", true)) {
      return;
    }
    Builder builder = NewbieGuide.with(this);
    builder.setLabel("page");
    builder.alwaysShow(true);

    GuidePage page = GuidePage.newInstance();
    page.setLayoutRes(R.layout.view_guide_video_match);
    page.setOnLayoutInflatedListener((v, c) -> bindMatchGuide(v, c));
    page.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.common_black_light));
    builder.addGuidePage(page);

    GuidePage pageV2 = GuidePage.newInstance();
    pageV2.setLayoutRes(R.layout.view_guide_filter_match);
    pageV2.setOnLayoutInflatedListener((v, c) -> bindFilterGuide(v, c));
    pageV2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.common_black_light));
    builder.addGuidePage(pageV2);

    builder.show();

    SPUtils.getInstance().put("is_show_match_guide", false);
  }

  private void bindFilterGuide(View view, Controller controller) {
    view.findViewById(R.id.iv_video_filter).setOnClickListener(v -> onFilterGuideClick(controller, v));
  }

  private void bindMatchGuide(View view, Controller controller) {
    view.findViewById(R.id.iv_video_match).setOnClickListener(v -> onMatchGuideClick(controller, v));
  }

  /**
   * Confirming opens the recharge page. The empty cancel text and the cancel listener returning
   * false leave the only other exit as tapping outside.
   */
  private void showInsufficientDialog() {
    VerticalTipsDialog.TipsDialogBuilder builder = VerticalTipsDialog.builder();
    builder.setTitleRes(vchat.common.R.string.insufficient);
    builder.setContent(getString(R.string.you_have_insuficient_diamond_please_recharge_start));
    builder.setShowConfirm(true);
    builder.setConfirmTextRes(vchat.common.R.string.charge);
    builder.setConfirmBackground(vchat.common.R.drawable.common_shape_bg_dialog_right);
    builder.setConfirmTextColor(0xFFFFFFFF);
    builder.setConfirmTextSize(16);
    builder.setCancelText("");
    builder.setCanceledOnTouchOutside(true);
    builder.setOnConfirmListener(this::onChargeClick);
    builder.setOnCancelListener((dialog, view) -> false);
    builder.build(this).show();
  }

  private boolean onChargeClick(VerticalTipsDialog dialog, View view) {
    LocalH5Provider.getInstance().openRecharge(getBaseContext(), "", "?from=22");
    return false;
  }

  /**
   * Mode 0 clears filterIndex so a plain match never sends a stale filter. If canStartMatch fails,
   * only the dialog appears and the presenter is not called.
   */
  private void startMatch(int mode) {
    matchMode = mode;
    if (mode == 0){
      filterIndex = 0;
    }
    final boolean canStartMatch = canStartMatch();
    if (!canStartMatch) {
      showInsufficientDialog();
      return;
    }
    presenter.startMatch(matchMode, filterIndex);
  }

  /**
   * The extra presenter handles requests for free match times and is released in onDestroy.
   */
  @Override protected void onBeforeInitPresenter() {
    super.onBeforeInitPresenter();
    registerExtendPresenter(new VideoMatchTimesPresenter());
  }

  @Nullable @Override protected VideoMatchCallPresenter createPresenter() {
    return new VideoMatchCallPresenter();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void VipChange(VipChangeEvent data) {
    presenter.refreshMatchInfo();
  }

  /**
   * An expire state of 1 on a VIP shows the expiry dialog. The second block then sets isVip and
   * balance from the info. A null info keeps both previous values, and balance is always pushed to
   * the manager.
   */
  @Override public void onVipInfo(VipManager.VipInfo vipInfo) {
    if (vipInfo != null && vipInfo.getVipTime() > 0) {
      isVip = true;
      if (vipInfo.getExpireState() == 1) {
        VipExpireDialog vipExpireDialog = new VipExpireDialog(4);
        vipExpireDialog.showFragmentDialog(getSupportFragmentManager());
      }
    }
    if (null != vipInfo) {
      isVip = vipInfo.getVipTime() > 0;
      balance = vipInfo.getDiamond();
    }
    VideoMatchManager.getInstance().setBalance(balance);
  }

  @Override public void showMatchUsers(List<UserListBean.MatchUser> matchUsers) {
  }

  @Override public void onNoData() {
  }

  @Override public void onMatchStart() {
  }

  @Override public void onError() {
  }

  /**
   * A null config keeps the previous costs and counts but still refreshes the UI and may
   * auto-start. Example: canHalfTime 1, free 0, balance 5, matchCost 10 shows GetFreeTimesDialog,
   * whose button asks the extra presenter for free times.
   */
  @Override public void onMatchConfig(MatchConfig config) {
    if (config != null) {
      matchCost = config.getMatchCost();
      filterCost = config.getFilterCose();
      freeMatchTimes = config.getLeftMatchCounts();
      matchingTips = config.getMatchingTips();
      canHalfTime = config.getIsCanHalTime();
      if (canHalfTime == 1 && freeMatchTimes == 0 && balance < matchCost) {
        GetFreeTimesDialog dialog = new GetFreeTimesDialog(config, new GetFreeTimesDialog.Listener() {
          @Override public void onGetFreeTimes() {
            getExtendPresenter(VideoMatchTimesPresenter.class).requestFreeTimes();
          }
        });
        dialog.showFragmentDialog(getSupportFragmentManager());
      }
    }

    updateMatchTimes();

    // The flag is cleared before starting, so the auto-match runs once even if the config arrives
    // again.
    if (toMatch) {
      toMatch = false;
      startMatch(0);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 100 with RESULT_OK comes from the history screen's go button and starts a plain match.
    if (requestCode == 100 && resultCode == RESULT_OK) {
      startMatch(0);
    }
  }

  @Override public void onSuccess() {
    showMatchingUi();
  }

  @Override public void onInsufficientBalance() {
    showInsufficientDialog();
  }

  /**
   * The presenter supplies the preview view. Clearing first keeps at most one preview in the
   * container.
   */
  @Override public void onBindLocaleView(View view) {
    localeView.removeAllViews();
    localeView.addView(view);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both manager page flags set here are cleared again in onDestroy.
    VideoMatchManager.getInstance().setMatchPageOpen(true);
    setContentView(R.layout.activity_video_matching);
    titleBar.getToolbar().setTitleText(getString(R.string.video_quick_date));
    titleBar.getToolbar().setRightImage1(R.mipmap.ic_match_history);
    titleBar.getToolbar().setTitleColor(R.color.colorWhite);
    titleBar.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.transparent));

    titleBar.getToolbar().setLeftImage(R.mipmap.ic_back_white);

    animationView.setAnimation("voice_speak_animation.json");
    // The animation loops until the screen goes away. It only becomes visible and plays in
    // showMatchingUi.
    animationView.setRepeatCount(ValueAnimator.INFINITE);
    handler = new MyHandler(this);
    initTitleBarListener();
    VideoMatchManager.getInstance().setInMatchPage(true);

    EventBus.getDefault().register(this);

    // Read before setupWindow and resumeMatching, which depend on it through setupWindow and
    // onMatchConfig.
    toMatch = getIntent().getBooleanExtra("to_match", false);
    setupWindow();
    resumeMatching();
    showGuides();

    VideoMatchManager.getInstance().addMatchActionListener(matchActionListener);
  }

  private void setupWindow() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      View decorView = window.getDecorView();
      //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
      int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
      decorView.setSystemUiVisibility(option);
      //设置状态栏颜色为透明  就实现了沉浸式状态栏
      window.setStatusBarColor(Color.TRANSPARENT);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Window window = getWindow();
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }
    // The preview is turned on only when no auto-match is pending and no match is running, since
    // both lead to the matching UI.
    if (!toMatch && !VideoMatchManager.getInstance().isMatching()) {
      presenter.switchPreview(true, true);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    VideoMatchManager.getInstance().setInMatchPage(false);

    // Clearing all messages ends the self-reposting tip loop.
    if (null != handler) {
      handler.removeCallbacksAndMessages(null);
    }
    VideoMatchManager.getInstance().removeMatchActionListener(matchActionListener);
    VideoMatchManager.getInstance().setMatchPageOpen(false);

    VideoMatchTimesPresenter presenter =
        getExtendPresenter(VideoMatchTimesPresenter.class);
    // Releases the extra presenter registered in onBeforeInitPresenter.
    presenter.release();
  }

  @Override protected void onPause() {
    super.onPause();
  }

  /**
   * The preview is restored only after a previous onStop, since setupWindow handles the first
   * display and onStop always turns it off. While matching, it stays off, as showMatchingUi left it.
   */
  @Override protected void onResume() {
    super.onResume();
    if (wasStopped && !VideoMatchManager.getInstance().isMatching()) {
      presenter.switchPreview(true, false);
    }
  }

  @Override protected void onStop() {
    super.onStop();
    wasStopped = true;
    // Always turns the preview off and records the stop for onResume.
    presenter.switchPreview(false, false);
  }

  /**
   * A MatchVideoEvent closes this screen.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void toVideo(MatchVideoEvent event) {
    finish();
  }
}
