/*
 * When a view attaches, registers a listener for the open ad's close and posts the open animation
 * to the main looper; detaching clears that listener so the ad manager no longer holds this
 * presenter. Both callbacks check isViewAttached, since either may run after the view is gone, and
 * posting runs the animation only after the main thread's current work.
 */
package vchat.faceme.presenter;

import android.os.Handler;
import android.os.Looper;

import vchat.common.ad.openad.OpenAdManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.faceme.contract.LaunchContract;

/**
 * Starts the open animation once the launch screen is set up, and tells it when the open ad closes.
 */
public class LaunchPresenter extends ForegroundPresenter<LaunchContract.View> {
    @Override
    public void attachView(LaunchContract.View view) {
        super.attachView(view);
        OpenAdManager.getInstance().setListener(() -> {
            if (isViewAttached()) {
                this.view.onAdClosed();
            }
        });
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isViewAttached()) {
                this.view.playOpenAnimation();
            }
        });
    }

    @Override
    public void detachView() {
        OpenAdManager.getInstance().setListener(null);
        super.detachView();
    }
}
