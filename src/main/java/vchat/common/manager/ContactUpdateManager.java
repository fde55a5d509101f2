/*
 * Caches contacts in a map by IM id: fetchContact and putContact fill it, and getContact reads it
 * without a request. updateContact refetches a contact through RxTools2Kt.exec and compares old
 * and new by their JSON; only a difference posts UserChangeEvent. fetchUser goes to the user
 * provider instead and never touches the map.
 */
package vchat.common.manager;

import com.google.gson.Gson;
import com.kevin.core.http.net.RestClient;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vchat.common.callback.IRequestCallBack;
import vchat.common.event.UserChangeEvent;
import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBase;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.provider.ProviderFactory;

/**
 * The contacts as last loaded, by IM id; a contact refreshed from the server that changed is told
 * to the screens by a UserChangeEvent.
 */
public final class ContactUpdateManager {
    private static final ContactUpdateManager INSTANCE = new ContactUpdateManager();
    /**
     * A concurrent map, since fetchContact can store from exec's work while screens read it; it
     * holds no null keys or values.
     */
    private final Map<String, User> contacts = new ConcurrentHashMap<>();

    public static ContactUpdateManager getInstance() {
        return INSTANCE;
    }

    public User getContact(String ryId) {
        return contacts.get(ryId);
    }

    /** Loads the contact from the server. Call it off the main thread. */
    public User fetchContact(String ryId) throws Exception {
        // Asks as the current user, for the target IM id.
        User user = RestClient.builder().url("/xchat/user/userApi/GetContactInfo")
                .params("user_id", UserManager.getInstance().getUser().userId).params("target_id", ryId)
                .build(User.class).execute();
        // Stored under the id that was asked for, not the id the answer carries; a null answer
        // makes put throw.
        contacts.put(ryId, user);
        return user;
    }

    /** Keeps the contact as the server last answered it. */
    public void putContact(User user) {
        // Keyed by the user's own IM id, which must not be null.
        contacts.put(user.getRyId(), user);
    }

    /** Loads the user from the server afresh. */
    public void fetchUser(long userId, IRequestCallBack<UserBase> callBack) {
        RxTools2Kt.exec(new IExec<UserBase>() {
            @Override
            public UserBase execute() throws Exception {
                return ProviderFactory.getInstance().getUserProvider().getOrFetchUserBase(userId, true);
            }

            @Override
            public void onSuccess(UserBase user) {
                callBack.onSuccess(user);
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                // Failures reach the caller as onError with null, without the exception.
                callBack.onError(null);
            }
        });
    }

    public void updateContact(User user, Runnable onUpdated) {
        RxTools2Kt.exec(new IExec<User>() {
            @Override
            public User execute() throws Exception {
                return fetchContact(user.getRyId());
            }

            @Override
            public void onSuccess(User fresh) {
                // Any difference in the JSON counts as a change, e.g. one changed field; the event
                // names only this user.
                if (!new Gson().toJson(fresh).equals(new Gson().toJson(user))) {
                    EventBus.getDefault().post(new UserChangeEvent(Collections.singleton(fresh.getUserId())));
                }
                // Runs whether or not the contact changed, but not when the fetch fails.
                if (onUpdated != null) {
                    onUpdated.run();
                }
            }

            @Override
            public void onError(@NotNull LocaleException e) {
            }
        });
    }
}
