/*
 * Asks VipManager for the VIP state and posts LureDialogEvent only for a non-VIP user whose
 * activity is still running.
 */
package vchat.common.lure;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vchat.common.event.LureDialogEvent;
import vchat.common.manager.VipManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

/**
 * Offers the lure to a user who still has no VIP after a change of VIP state or diamonds (such as
 * leaving the pay page without paying).
 */
public final class LureManager {
    private static final LureManager INSTANCE = new LureManager();

    public static LureManager getInstance() {
        return INSTANCE;
    }

    /**
     * Call it after a change of VIP state or diamonds; the check runs every time, with no limit on
     * how often the event is posted.
     */
    public void checkLure(Activity activity) {
        RxTools2Kt.exec(new IExec<Boolean>() {
            @Override
            public Boolean execute() throws Exception {
                return VipManager.getInstance().getVipInfo().isVip();
            }

            @Override
            public void onSuccess(Boolean isVip) {
                // The activity is only checked, never used: a null or finishing activity posts
                // nothing.
                if (!isVip && activity != null && !activity.isFinishing()) {
                    EventBus.getDefault().post(new LureDialogEvent());
                }
            }

            // When the VIP state cannot be read, no lure is offered.
            @Override
            public void onError(@NotNull LocaleException e) {
            }
        });
    }
}
