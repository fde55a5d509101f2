/*
 * Keeps one preference flag for the free-message offer, and shows one tips dialog with a recharge
 * button for both kinds of call.
 */
package vchat.common.manager;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;

import vchat.common.R;
import vchat.common.widget.dialog.VerticalTipsDialog;

/**
 * What messages and calls cost in diamonds: the one-time offer of free messages, and the tips
 * when the diamonds don't cover a call.
 */
public final class MessageDiamondManager {
    private static final String KEY_FREE_CHANCE_USED = "free_message_chance_used";

    private MessageDiamondManager() {
    }

    public static boolean isFreeChanceUsed() {
        // False until useFreeChance is called; nothing here sets it back.
        return SPUtils.getInstance().getBoolean(KEY_FREE_CHANCE_USED, false);
    }

    public static void useFreeChance() {
        SPUtils.getInstance().put(KEY_FREE_CHANCE_USED, true);
    }

    /**
     * hint is a string resource shown as the dialog's text; video and voice calls show the same
     * dialog.
     */
    public static void showVideoCallInsufficient(Context context, int hint, String from) {
        showInsufficient(context, hint, from);
    }

    public static void showVoiceCallInsufficient(Context context, int hint, String from) {
        showInsufficient(context, hint, from);
    }

    private static void showInsufficient(Context context, int hint, String from) {
        VerticalTipsDialog.TipsDialogBuilder builder = VerticalTipsDialog.builder();
        builder.setContent(context.getString(hint));
        builder.setShowConfirm(true);
        builder.setConfirmTextRes(R.string.recharge);
        builder.setOnConfirmListener((dialog, view) -> {
            // The recharge page gets "?from=" plus the caller's from as its query, e.g. from
            // "call" gives ?from=call.
            LocalH5Provider.getInstance().openRecharge(context, context.getString(R.string.recharge), "?from=" + from);
            return false;
        });
        builder.build(context).show();
    }
}
