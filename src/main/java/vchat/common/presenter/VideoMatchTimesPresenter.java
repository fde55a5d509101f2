/*
 * Asks the server for free match times as a progress-showing Exec. On success it posts an empty
 * VipChangeEvent so that screens reload their VIP data. release sets a flag that suppresses the
 * event, and failures get Exec's default toast.
 */
package vchat.common.presenter;

import com.kevin.core.http.net.RestClient;

import org.greenrobot.eventbus.EventBus;

import vchat.common.manager.UserManager;
import vchat.common.manager.VipChangeEvent;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

/**
 * Free quick video matches that the server offers: once granted, the screens load the user's
 * terms again.
 */
public class VideoMatchTimesPresenter extends ForegroundPresenter<ForegroundView> {
    private boolean released;

    public void requestFreeTimes() {
        exec(new Exec<Integer>() {
            @Override
            protected Integer doInBackground() throws Exception {
                // Without a saved user this throws, and the wrapped failure reaches Exec's default
                // onError.
                return RestClient.builder().url("/xchat/video/videoMatchApi/GetFreeTimes")
                        .params("user_id", UserManager.getInstance().getUser().userId).build(Integer.class).execute();
            }

            @Override
            protected void onSuccess(Integer leftMatchCounts) {
                if (!released) {
                    EventBus.getDefault().post(new VipChangeEvent());
                }
            }
        });
    }

    /**
     * An answer that comes after this changes nothing.
     */
    public void release() {
        // The request itself keeps running.
        released = true;
    }
}
