/*
 * The calls a video match presenter makes on its screen: VIP info and match config, past matches
 * or none, the start of a match and its outcome, closing, and the camera preview.
 */
package vchat.video.contract;

import java.util.List;

import vchat.common.entity.UserListBean;
import vchat.common.entity.matchvideo.MatchConfig;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundView;

public interface VideoMatchContract {
    interface View extends ForegroundView {
        void onVipInfo(VipManager.VipInfo vipInfo);

        void onMatchConfig(MatchConfig config);

        void showMatchUsers(List<UserListBean.MatchUser> matchUsers);

        /**
         * Sent in place of showMatchUsers when the history fails to load.
         */
        void onNoData();

        void onMatchStart();

        /**
         * The match started at the server.
         */
        void onSuccess();

        /**
         * The server found too few diamonds for the match.
         */
        void onInsufficientBalance();

        void onError();

        void onClose();

        /**
         * The camera's preview to show.
         */
        void onBindLocaleView(android.view.View view);
    }
}
