/*
 * Supplies a ForegroundViewProxy with a Context by asking the wrapped ForegroundActivity for its
 * activity context on each getContext call.
 */
package vchat.common.mvp;

import android.content.Context;

public final class ActivityContextProvider implements ForegroundViewProxy.ForegroundViewProxyActionListener {
    public final ForegroundActivity activity;

    public ActivityContextProvider(ForegroundActivity activity) {
        this.activity = activity;
    }


    @Override
    public final Context getContext() {
        return activity.getActivityContext();
    }
}
