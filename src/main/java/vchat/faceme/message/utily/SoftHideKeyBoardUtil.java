/*
 * Makes the window resize when the soft keyboard opens, so content anchored at the bottom, such as
 * the input panel, moves up above it.
 */
package vchat.faceme.message.utily;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Keeps the input panel above the soft keyboard.
 */
public final class SoftHideKeyBoardUtil {
    private SoftHideKeyBoardUtil() {
    }

    /**
     * Only the activity's window is changed; the panel view is left as it is.
     */
    public static void assist(Activity activity, View panel) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
