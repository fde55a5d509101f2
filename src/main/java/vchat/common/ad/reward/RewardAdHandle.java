package vchat.common.ad.reward;

import android.app.Activity;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.kevin.core.http.net.RestClient;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vchat.common.event.Ad10CountChangeEvent;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

/**
 * Shows the rewarded ad and reports its reward to the server, which counts the ads watched.
 */
public final class RewardAdHandle {
    private static final RewardAdHandle INSTANCE = new RewardAdHandle();
    private int watchedCount;

    public static RewardAdHandle getInstance() {
        return INSTANCE;
    }

    public int getWatchedCount() {
        return watchedCount;
    }

    /**
     * With no ad loaded, the listener hears onAdEmpty.
     */
    public void showRewardAd(Activity activity, RewardAdManager.IRewardAd listener) {
        MaxRewardedAd ad = MaxRewardedAd.getInstance(RewardAdManager.AD_UNIT, activity);
        if (ad.isReady()) {
            ad.showAd();
        } else {
            listener.onAdEmpty(10);
        }
    }

    public void reportReward(Activity activity, int type, String rewardId) {
        RxTools2Kt.exec(new IExec<Integer>() {
            @Override
            public Integer execute() throws Exception {
                return RestClient.builder().url("/xchat/ad/adApi/ReportReward")
                        .params("user_id", UserManager.getInstance().getUser().userId)
                        .params("type", type).params("reward_id", rewardId).build(Integer.class).execute();
            }

            @Override
            public void onSuccess(Integer count) {
                watchedCount = count;
                EventBus.getDefault().post(new Ad10CountChangeEvent());
            }

            @Override
            public void onError(@NotNull LocaleException e) {
            }
        });
    }
}
