/*
 * Fills the tips layout with an add-friend title, a text naming the user and the kind of call, and
 * an add-friend button. Confirming runs onAdd, and the base class then closes the dialog.
 */
package vchat.common.widget.dialog;

import android.widget.TextView;

import vchat.common.R;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.user.User;

/**
 * The contact takes calls from friends only: applying to be friends is offered.
 */
public class AddFriendDialog extends TipsFragmentDialog {
    private final User user;
    private final ImCallMessageBean.CallType callType;
    private final Runnable onAdd;

    public AddFriendDialog(User user, ImCallMessageBean.CallType callType, Runnable onAdd) {
        this.user = user;
        this.callType = callType;
        this.onAdd = onAdd;
    }

    @Override
    protected void bind(TextView title, TextView content, TextView confirm) {
        title.setText(R.string.add_friend);
        // Any call type other than CALL_VIDEO reads as a voice call.
        content.setText(getString(R.string.add_friend_to_call, user.getShowRemarkName(),
                getString(callType == ImCallMessageBean.CallType.CALL_VIDEO ? R.string.video_call : R.string.voice_call)));
        confirm.setText(R.string.add_friend);
    }

    @Override
    protected void onConfirm() {
        onAdd.run();
    }
}
