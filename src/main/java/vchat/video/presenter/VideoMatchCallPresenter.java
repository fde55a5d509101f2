/*
 * Each method runs one server call through exec, with the request in doInBackground and the result
 * handled in onSuccess or onError. Results go both to VideoMatchManager, which holds the match's
 * shared state (VIP info, config, match id, matching flag), and to the view, which may have
 * detached in the meantime and so is checked for null. Every request carries the signed-in user's
 * id. switchPreview drives the camera through VoiceEngineManager with no server call.
 */
package vchat.video.presenter;

import androidx.annotation.NonNull;

import com.kevin.core.http.net.RestClient;

import vchat.common.agora.VoiceEngineManager;
import vchat.common.entity.UserListBean;
import vchat.common.entity.matchvideo.MatchConfig;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.LocaleException;
import vchat.common.video.VideoMatchManager;
import vchat.video.contract.VideoMatchContract;

/**
 * The quick video match at the server: its terms with the user's VIP info, starting and stopping
 * it, the past matches, and the camera preview.
 */
public class VideoMatchCallPresenter extends ForegroundPresenter<VideoMatchContract.View> {

    private static long userId() {
        // Read anew for each request rather than stored, so requests always carry the user signed
        // in at that moment.
        return UserManager.getInstance().getUser().userId;
    }

    /**
     * VIP info first, so that the config's free-times offer sees the balance.
     */
    public void refreshMatchInfo() {
        exec(new Exec<MatchConfig>() {
            // A field of the anonymous Exec carries the VIP info from doInBackground to onSuccess,
            // since doInBackground can return only the config.
            private VipManager.VipInfo vipInfo;

            @Override
            protected MatchConfig doInBackground() throws Exception {
                vipInfo = VipManager.getInstance().getVipInfo();
                return RestClient.builder().url("/xchat/video/videoMatchApi/GetMatchConfig")
                        .params("user_id", userId()).build(MatchConfig.class).execute();
            }

            @Override
            protected void onSuccess(MatchConfig config) {
                // The manager is updated even when the view is gone, so a later screen still finds
                // the newest info there.
                VideoMatchManager.getInstance().setVipInfo(vipInfo);
                VideoMatchManager.getInstance().setMatchConfig(config);
                if (view != null) {
                    view.onVipInfo(vipInfo);
                    view.onMatchConfig(config);
                }
            }
        });
    }

    /**
     * The server answers the new match's id, or 0 when the user can't pay for it.
     */
    public void startMatch(int mode, int filterIndex) {
        // Called on the view directly before the request, so the view must be attached when
        // startMatch is called; the callbacks below check for null.
        view.onMatchStart();
        exec(new Exec<Long>() {
            @Override
            protected Long doInBackground() throws Exception {
                return RestClient.builder().url("/xchat/video/videoMatchApi/StartMatch").params("user_id", userId())
                        .params("mode", mode).params("filter_index", filterIndex).build(Long.class).execute();
            }

            @Override
            protected void onSuccess(Long matchId) {
                // An answer of 0 leaves the manager's match id and matching flag untouched; any
                // other id, say 4721, is stored and marks the user as matching.
                if (matchId == 0) {
                    if (view != null) {
                        view.onInsufficientBalance();
                    }
                    return;
                }
                VideoMatchManager.getInstance().setMatchId(matchId);
                VideoMatchManager.getInstance().setMatching(true);
                if (view != null) {
                    view.onSuccess();
                }
            }

            @Override
            protected void onError(@NonNull LocaleException e) {
                // The base handling runs first; the view then hears onError so it can leave the
                // state onMatchStart put it in.
                super.onError(e);
                if (view != null) {
                    view.onError();
                }
            }
        });
    }

    public void stopMatch() {
        exec(new Exec<Object>() {
            @Override
            protected Object doInBackground() throws Exception {
                return RestClient.builder().url("/xchat/video/videoMatchApi/StopMatch").params("user_id", userId())
                        .build(Object.class).execute();
            }

            @Override
            protected void onSuccess(Object result) {
                // Only a successful stop clears the match in the manager; on failure the base
                // handling runs and the manager keeps the match.
                VideoMatchManager.getInstance().cancelMatch();
            }
        });
    }

    /**
     * The list before the VIP info, which looks at whether the list is empty.
     */
    public void loadMatchHistory() {
        exec(new Exec<UserListBean>() {
            private VipManager.VipInfo vipInfo;

            @Override
            protected UserListBean doInBackground() throws Exception {
                // Fetched in the same background step as the list and kept in a field for
                // onSuccess, as in refreshMatchInfo.
                vipInfo = VipManager.getInstance().getVipInfo();
                return RestClient.builder().url("/xchat/video/videoMatchApi/GetMatchHistory")
                        .params("user_id", userId()).build(UserListBean.class).execute();
            }

            @Override
            protected void onSuccess(UserListBean history) {
                if (view != null) {
                    view.showMatchUsers(history.getList());
                    view.onVipInfo(vipInfo);
                }
            }

            @Override
            protected void onError(@NonNull LocaleException e) {
                super.onError(e);
                if (view != null) {
                    // A failed load reports onNoData instead of a list.
                    view.onNoData();
                }
            }
        });
    }

    /**
     * Turns the camera preview on or off; bindView hands a new preview view to the screen.
     */
    public void switchPreview(boolean open, boolean bindView) {
        if (!open) {
            // Closing ignores bindView and only stops the preview.
            VoiceEngineManager.getInstance().stopPreview();
            return;
        }
        if (bindView) {
            // Pass bindView true the first time or whenever the screen needs a new view; with
            // false the preview starts into the view bound before. The view must be attached here.
            view.onBindLocaleView(VoiceEngineManager.getInstance().createPreviewView(getContext()));
        }
        VoiceEngineManager.getInstance().startPreview();
    }
}
