/*
 * Callbacks a launch screen gets from its presenter: ad closed, open animation, and a native ad
 * view.
 */
package vchat.faceme.contract;

import vchat.common.mvp.ForegroundView;

public interface LaunchContract {
    interface View extends ForegroundView {
        void onAdClosed();

        void playOpenAnimation();

        void onGetNativeAdView(android.view.View view);
    }
}
