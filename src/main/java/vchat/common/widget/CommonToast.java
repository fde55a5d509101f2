/*
 * Shows short or long toasts from the app context, so no activity is needed; the info and warning
 * variants place the text into string resources before showing it short.
 */
package vchat.common.widget;

import android.widget.Toast;

import com.kevin.core.app.KlCore;

import vchat.common.R;

/**
 * The app's toasts: plain, long, and info or warning ones marked as such.
 */
public final class CommonToast {
    private CommonToast() {
    }

    public static void show(String text) {
        Toast.makeText(KlCore.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String text) {
        Toast.makeText(KlCore.getContext(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * res must be a string resource id, or getString throws.
     */
    public static void showResource(int res) {
        show(KlCore.getContext().getString(res));
    }

    public static void showInfo(String text) {
        // The text fills the resource's format argument.
        show(KlCore.getContext().getString(R.string.common_toast_info, text));
    }

    public static void showWarning(String text) {
        show(KlCore.getContext().getString(R.string.common_toast_warning, text));
    }
}
