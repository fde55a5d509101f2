/*
 * Shows the match partner's avatar and name, the voice status line and the given coins, all filled
 * in by a VideoDatePresenter built from VideoMatchManager's current match info. The last voice
 * status is kept so it can be applied again when the partner's profile arrives. The remaining
 * contract methods have nothing to show on this screen and are left empty.
 */
package vchat.video.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import vchat.common.entity.VideoMatchUser;
import vchat.common.greendao.user.UserBase;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.mvp.StorageContext;
import vchat.common.video.VideoMatchManager;
import vchat.common.widget.CommonToast;
import vchat.common.widget.UserAvatarView;
import vchat.video.R;
import vchat.video.date.VideoDateContract;
import vchat.video.date.VideoDatePresenter;

/**
 * The date with the partner that a quick video match found: the partner, the voice session and,
 * when there is no live date, the coins given instead. Leaving it ends the voice session.
 */
@Route(path = "/video/date")
public class VideoDateActivity extends ForegroundActivity<VideoDatePresenter> implements VideoDateContract.View {
    private UserAvatarView avatar;
    private TextView name;
    private TextView voice;
    private TextView coin;
    /**
     * Null until the first showVoiceStatus; showRemoteUser applies it again only once it is set.
     */
    private VideoMatchManager.VoiceStatus voiceStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_date;
    }

    @Override
    protected VideoDatePresenter createPresenter() {
        // The match info is read when the presenter is made, so the manager must hold the current
        // match before this screen opens.
        return new VideoDatePresenter(VideoMatchManager.getInstance().getMatchInfo());
    }

    @Override
    protected void initViews() {
        avatar = findViewById(R.id.video_date_avatar);
        name = findViewById(R.id.video_date_name);
        voice = findViewById(R.id.video_date_voice);
        coin = findViewById(R.id.video_date_coin);
        // Started after the views are bound, since its callbacks write to them.
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing tells a real exit from a destroy for a configuration change, so rotating the
        // screen doesn't leave the voice session.
        if (isFinishing()) {
            VideoMatchManager.getInstance().leaveVoice();
        }
    }

    private void showUser(UserBase user) {
        avatar.setUser(user);
        name.setText(user.getNickname());
    }

    @Override
    public void showMatchedUser(VideoMatchUser user) {
        showUser(user);
    }

    /**
     * The partner's profile arrives once the partner is in the channel, so the status is shown
     * again with it.
     */
    @Override
    public void showRemoteUser(UserBase userBase) {
        showUser(userBase);
        if (voiceStatus != null) {
            showVoiceStatus(voiceStatus);
        }
    }

    @Override
    public void showVoiceStatus(VideoMatchManager.VoiceStatus status) {
        voiceStatus = status;
        voice.setVisibility(View.VISIBLE);
        voice.setText(status.isRemoteJoined() ? R.string.video_date_talking : R.string.video_date_waiting);
    }

    @Override
    public void showGiveCoin(int coin) {
        // The int parameter hides the coin field, so the view is reached through this.
        this.coin.setVisibility(View.VISIBLE);
        this.coin.setText(getString(R.string.video_date_give_coin, coin));
    }

    @Override
    public void showMessage(String message) {
        CommonToast.show(message);
    }

    @Override
    public void onCallEnded() {
        // The presenter calls this when the partner goes offline; finishing leads to onDestroy
        // with isFinishing true, which leaves the voice session.
        finish();
    }

    @Override
    public void onStorageReady(StorageContext storage) {
    }

    @Override
    public void onBindLocaleView(View view) {
    }

    @Override
    public void onBindRemoveView(View view) {
    }

    @Override
    public void showRemainingTime(int remainingTime) {
    }

    @Override
    public void updateDuration(long duration, Long nextTimeoutDuration) {
    }

    @Override
    public void showMatchingLoading() {
    }

    @Override
    public void showMatchState(int state) {
    }

    @Override
    public void showLocalUser(UserBase userBase) {
    }

    @Override
    public void onMatchTimeout() {
    }
}
