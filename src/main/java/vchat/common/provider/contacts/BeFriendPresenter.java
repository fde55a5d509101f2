/*
 * Sends a friend request in the background with the current user, the target, the message and the
 * source, while showing progress. On success it stores the returned User as a contact, shows a
 * confirmation toast and posts a UserBeFriendEvent with the target's id. A failure gets Exec's
 * default toast.
 */
package vchat.common.provider.contacts;

import com.kevin.core.http.net.RestClient;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

import vchat.common.event.UserBeFriendEvent;
import vchat.common.greendao.user.User;
import vchat.common.manager.ContactUpdateManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;
import vchat.common.widget.CommonToast;
import vchat.common.R;

/**
 * Applies to be a user's friend; the contact is kept as the server now has it, and the screens
 * hear of the applied user by a UserBeFriendEvent.
 */
public class BeFriendPresenter<V extends ForegroundView> extends ForegroundPresenter<V> {
    public void applyFriend(long userId, String message, int source) {
        exec(new Exec<User>() {
            @Override
            protected User doInBackground() throws Exception {
                return RestClient.builder().url("/xchat/friend/friendApi/ApplyFriend")
                        .params("user_id", UserManager.getInstance().getUser().userId).params("target_id", userId)
                        .params("message", message == null ? "" : message).params("source", source)
                        .build(User.class).execute();
            }

            @Override
            protected void onSuccess(User result) {
                // Runs on the main thread, like the toast and the event that follow.
                ContactUpdateManager.getInstance().putContact(result);
                CommonToast.showResource(R.string.friend_apply_sent);
                EventBus.getDefault().post(new UserBeFriendEvent(Collections.singleton(userId)));
            }
        });
    }
}
