/*
 * Singleton that shows the AppLovin MAX rewarded ad for the shared ad unit and passes its outcome
 * to a RewardAdManager.IRewardAd listener, always with type 10. A reward is reported to the server
 * separately through reportReward, and the server's answer becomes watchedCount and triggers an
 * Ad10CountChangeEvent.
 */
package vchat.common.ad.reward;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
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
    /**
     * The last count the server returned; it is 0 until a report succeeds.
     */
    private int watchedCount;

    public static RewardAdHandle getInstance() {
        return INSTANCE;
    }

    public int getWatchedCount() {
        return watchedCount;
    }

    /**
     * With no ad loaded, the listener hears onAdEmpty; else it hears how the shown ad went.
     */
    public void showRewardAd(Activity activity, RewardAdManager.IRewardAd listener) {
        MaxRewardedAd ad = MaxRewardedAd.getInstance(RewardAdManager.AD_UNIT, activity);
        if (ad.isReady()) {
            // The listener is set again on the shared ad instance each time, so only the latest
            // caller's listener hears its events.
            ad.setListener(new MaxRewardedAdListener() {
                @Override
                public void onUserRewarded(MaxAd maxAd, MaxReward reward) {
                    // reward.getLabel() is passed on as the reward id.
                    listener.onReward(true, reward.getLabel(), 10);
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    listener.onAdClose(10);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                    listener.onFailed(10);
                }
            });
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

            // Failures are ignored, and watchedCount keeps its previous value.
            @Override
            public void onError(@NotNull LocaleException e) {
            }
        });
    }
}
