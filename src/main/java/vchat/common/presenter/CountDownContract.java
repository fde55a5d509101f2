/*
 * CountDownPresenter calls stopLiveVideo on the main thread when its countdown ends.
 */
package vchat.common.presenter;

import vchat.common.mvp.ForegroundView;

public interface CountDownContract {
    interface View extends ForegroundView {
        /** The time given to the live video's preview ran out. */
        void stopLiveVideo();
    }
}
