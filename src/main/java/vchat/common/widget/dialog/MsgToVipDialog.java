/*
 * A tips dialog whose text shows the normal message charge and the other user's nickname.
 * Confirming opens the VIP center page through LocalH5Provider with its title and a fixed query
 * string, and the base class then closes the dialog.
 */
package vchat.common.widget.dialog;

import android.widget.TextView;

import vchat.common.R;
import vchat.common.entity.ChargeInfo;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.LocalH5Provider;

/**
 * A message costs more diamonds than the user has: VIP, which messages for free, is offered.
 */
public class MsgToVipDialog extends TipsFragmentDialog {
    private final UserBase user;
    private final ChargeInfo chargeInfo;

    public MsgToVipDialog(UserBase user, ChargeInfo chargeInfo) {
        this.user = user;
        this.chargeInfo = chargeInfo;
    }

    @Override
    protected void bind(TextView title, TextView content, TextView confirm) {
        title.setText(R.string.vip_center);
        // Both values are read when the view is built, so chargeInfo and user must not be null by
        // then.
        content.setText(getString(R.string.msg_to_vip_content, chargeInfo.getNormal_message_charge_num(), user.getNickname()));
        confirm.setText(R.string.become_vip);
    }

    @Override
    protected void onConfirm() {
        LocalH5Provider.getInstance().openVipCenter(getContext(), getString(R.string.vip_center), "?from=19");
    }
}
