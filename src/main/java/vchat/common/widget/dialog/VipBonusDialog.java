/*
 * Shows the shared call-offer layout as a VIP bonus offer. Accept hands the click to the caller's
 * listener. Close dismisses the dialog and then fires the optional ToastShow callback. A static
 * helper builds a preference key for each user.
 */
package vchat.common.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import vchat.common.R;
import vchat.common.manager.UserManager;

/**
 * A new VIP's free call with an anchor: call now, or close and hear where to call later.
 */
public class VipBonusDialog extends AppCompatDialog {
    /**
     * Optional; when it is unset, closing only dismisses the dialog.
     */
    private ToastShow toastShow;

    public VipBonusDialog(Activity activity, View.OnClickListener call) {
        super(activity);
        setContentView(R.layout.common_dialog_call_offer);
        findViewById(R.id.common_offer_image).setBackgroundResource(R.mipmap.icon_woman);
        ((TextView) findViewById(R.id.common_offer_text)).setText(R.string.common_vip_bonus_text);
        TextView close = findViewById(R.id.common_offer_decline);
        close.setText(R.string.common_vip_bonus_close);
        // Dismisses before the callback, so the callback runs with the dialog already gone.
        close.setOnClickListener(v -> {
            dismiss();
            if (toastShow != null) {
                toastShow.onShowToast();
            }
        });
        TextView accept = findViewById(R.id.common_offer_accept);
        accept.setText(R.string.common_vip_bonus_call);
        // The caller's listener gets the click as it is; nothing here dismisses the dialog on
        // accept.
        accept.setOnClickListener(call);
    }

    public void setToastShow(ToastShow toastShow) {
        this.toastShow = toastShow;
    }

    /**
     * The preference that is set once this user's free call has ended.
     */
    public static String getFreeCallKey() {
        // Built from the current user's id, so each user has a key of their own: user 42 gives
        // vip_free_call_used_42.
        return "vip_free_call_used_" + UserManager.getInstance().getUser().userId;
    }

    public interface ToastShow {
        void onShowToast();
    }
}
