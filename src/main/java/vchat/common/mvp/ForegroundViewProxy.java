/*
 * Shows the loading indicator once when loading starts and hides it once when loading stops; the
 * showing flag absorbs repeated calls.
 */
package vchat.common.mvp;

import android.content.Context;

import com.kevin.core.http.ui.KlLoader;

/**
 * Shows the loading indicator on the view's context while its presenters' work runs.
 */
public final class ForegroundViewProxy {
    private ForegroundViewProxyActionListener listener;
    private boolean showing;

    public ForegroundViewProxy(ForegroundViewProxyActionListener listener) {
        this.listener = listener;
    }

    public void updateProgress(int isLoading, int progress) {
        Context context = listener == null ? null : listener.getContext();
        // Any value but 1, or a missing context, hides the indicator. For example, (1,0) twice
        // shows it once, and a later (0,100) hides it.
        if (isLoading == 1 && context != null) {
            if (!showing) {
                KlLoader.showLoading(context);
                showing = true;
            }
        } else if (showing) {
            KlLoader.hideLoading();
            showing = false;
        }
    }

    public void release() {
        updateProgress(0, 0);
        // Hiding first and then dropping the listener leaves later calls able only to hide.
        listener = null;
    }

    public interface ForegroundViewProxyActionListener {
        Context getContext();
    }
}
