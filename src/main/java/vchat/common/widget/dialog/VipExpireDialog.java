/*
 * Fills the base tips dialog with the VIP-expiry texts. On confirm it opens the VIP centre page,
 * passing the caller's source code as a query.
 */
package vchat.common.widget.dialog;

import android.widget.TextView;

import vchat.common.R;
import vchat.common.manager.LocalH5Provider;

/**
 * The user's VIP ends soon: renewing opens the VIP centre, which is told the screen it came from.
 */
public class VipExpireDialog extends TipsFragmentDialog {
    /**
     * The source code from the caller, sent on unchanged.
     */
    private final int from;

    public VipExpireDialog(int from) {
        this.from = from;
    }

    @Override
    protected void bind(TextView title, TextView content, TextView confirm) {
        title.setText(R.string.common_vip_expire_title);
        content.setText(R.string.common_vip_expire_content);
        confirm.setText(R.string.common_vip_renew);
    }

    @Override
    protected void onConfirm() {
        // The source travels as a query string: from 3 gives "?from=3".
        LocalH5Provider.getInstance().openVipCenter(getContext(), getString(R.string.vip_center), "?from=" + from);
    }
}
