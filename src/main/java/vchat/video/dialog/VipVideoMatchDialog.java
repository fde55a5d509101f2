/*
 * Fills the tips dialog's title, content and confirm button from isVip, and on confirm either
 * calls the listener to match or opens the VIP centre page.
 */
package vchat.video.dialog;

import android.widget.TextView;

import vchat.common.manager.LocalH5Provider;
import vchat.common.widget.dialog.TipsFragmentDialog;
import vchat.video.R;

/**
 * What VIP gives in quick video matching: a VIP starts a match from here, anyone else is led to
 * the VIP centre.
 */
public class VipVideoMatchDialog extends TipsFragmentDialog {
    private final boolean isVip;
    private final OnMatchListener listener;

    public VipVideoMatchDialog(boolean isVip, OnMatchListener listener) {
        this.isVip = isVip;
        this.listener = listener;
    }

    @Override
    protected void bind(TextView title, TextView content, TextView confirm) {
        title.setText(R.string.video_vip_match_title);
        // Content and button switch together on isVip, so they always match the branch onConfirm
        // takes.
        content.setText(isVip ? R.string.video_vip_match_vip : R.string.video_vip_match_not_vip);
        confirm.setText(isVip ? R.string.video_start_match : R.string.video_become_vip);
    }

    @Override
    protected void onConfirm() {
        if (isVip) {
            listener.onMatch();
        } else {
            // A non-VIP's confirm never reaches the listener; only a VIP's confirm calls onMatch.
            LocalH5Provider.getInstance().openVipCenter(getContext(), getString(R.string.vip_center), "?from=4");
        }
    }

    public interface OnMatchListener {
        void onMatch();
    }
}
