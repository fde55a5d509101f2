/*
 * Posts one delayed task on the main looper, and that task calls the view's stopLiveVideo.
 */
package vchat.common.presenter;

import android.os.Handler;
import android.os.Looper;

import vchat.common.mvp.ForegroundPresenter;

/**
 * Counts down a number of seconds, then tells the view; a new count replaces the running one.
 */
public class CountDownPresenter extends ForegroundPresenter<CountDownContract.View> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = () -> {
        if (view != null) {
            view.stopLiveVideo();
        }
    };

    public void startCountDown(int seconds) {
        handler.removeCallbacks(finish);
        // The long multiply keeps large counts from overflowing int; for example, 5 gives 5000 ms.
        handler.postDelayed(finish, seconds * 1000L);
    }

    @Override
    public void detachView() {
        // Removing the task keeps a countdown from outliving the view.
        handler.removeCallbacks(finish);
        super.detachView();
    }
}
