/*
 * Keeps at most one non-cancelable progress dialog in a static field. showLoading always dismisses
 * the previous dialog first, and only hideLoading removes one, because back presses and outside
 * taps don't.
 */
package com.kevin.core.http.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * One loading indicator at a time, shown over the given screen.
 */
public final class KlLoader {
    private static Dialog dialog;

    private KlLoader() {
    }

    public static void showLoading(Context context) {
        hideLoading();
        // A finishing activity's window can't take a new dialog, so nothing is shown in that case.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideLoading() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
