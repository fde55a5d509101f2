/*
 * Keeps the signed-in user in a field and mirrors it as JSON in shared preferences under
 * user_info, so init can restore it after a restart. saveUser updates both copies, and isLoggedIn
 * needs a positive userId. refreshUserInfo fetches the profile on a pool thread, then saves it on
 * the main thread only if it still matches the current user.
 */
package vchat.common.manager;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.kevin.core.http.net.RestClient;

import org.jetbrains.annotations.NotNull;

import vchat.common.entity.response.UserInfo;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

/**
 * The signed-in user, kept in preferences so that it outlives the process.
 */
public final class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private static final String KEY_USER = "user_info";
    private UserInfo user;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the saved user; called once as the app starts.
     */
    public void init() {
        // With nothing saved, the stored string is null and Gson returns null, so user stays null
        // and isLoggedIn is false.
        user = new Gson().fromJson(SPUtils.getInstance().getString(KEY_USER, null), UserInfo.class);
    }

    public UserInfo getUser() {
        return user;
    }

    public void saveUser(UserInfo userInfo) {
        user = userInfo;
        SPUtils.getInstance().put(KEY_USER, new Gson().toJson(userInfo));
    }

    public boolean isLoggedIn() {
        return user != null && user.userId > 0;
    }

    /**
     * Reloads the user's profile from the server and saves it, keeping the session token.
     */
    public void refreshUserInfo() {
        RxTools2Kt.exec(new IExec<UserInfo>() {
            @Override
            public UserInfo execute() throws Exception {
                return RestClient.builder().url("/xchat/user/userApi/GetUserInfo")
                        .params("user_id", user.userId).build(UserInfo.class).execute();
            }

            @Override
            public void onSuccess(UserInfo result) {
                // If the user was switched or cleared while the request ran, the answer is
                // dropped. Otherwise the old token is copied onto the answer before saving, so the
                // saved session keeps it.
                if (user != null && result != null && result.userId == user.userId) {
                    result.token = user.token;
                    saveUser(result);
                }
            }

            @Override
            public void onError(@NotNull LocaleException e) {
            }
        });
    }
}
