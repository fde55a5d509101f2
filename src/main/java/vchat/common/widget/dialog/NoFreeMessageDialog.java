/*
 * A tips dialog with two forms chosen by canGetFree. One offers free messages with a VIP button;
 * the other asks the user to recharge. Confirm acts on the same flag.
 */
package vchat.common.widget.dialog;

import android.widget.TextView;

import vchat.common.R;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.LocalH5Provider;
import vchat.common.manager.MessageDiamondManager;

/**
 * No free message is left: free messages by subscribing are offered once, then recharging.
 */
public class NoFreeMessageDialog extends TipsFragmentDialog {
    private final boolean canGetFree;

    public NoFreeMessageDialog(boolean canGetFree) {
        this.canGetFree = canGetFree;
    }

    @Override
    protected void bind(TextView title, TextView content, TextView confirm) {
        title.setText(R.string.no_free_message);
        content.setText(canGetFree ? R.string.subscribe_free_message : R.string.diamond_insufficent1);
        confirm.setText(canGetFree ? R.string.become_vip : R.string.recharge);
    }

    @Override
    protected void onConfirm() {
        if (canGetFree) {
            // The free chance is marked as used the moment confirm is tapped, before the page
            // opens and whether or not the user subscribes there.
            MessageDiamondManager.useFreeChance();
            LocalH5Provider.getInstance().openPage(getContext(), ConfigManager.getInstance().getConfig().h5.become_vip, "19");
        } else {
            // The recharge page gets the recharge title and the query string as they are.
            LocalH5Provider.getInstance().openRecharge(getContext(), getString(R.string.recharge), "?from=19");
        }
    }
}
