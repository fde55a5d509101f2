// Stand-in for Facebook login (a sign-in service, not rebuilt): logging in hands back the account
// and profile that the run sets, or a cancelled login when it sets no account.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    /** The account and profile that the user logs in with. */
    public static AccessToken account;
    public static Profile profile;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The manager is ignored; Facebook delivers the result through
     * CallbackManager.onActivityResult.
     */
    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Logs in with read permissions; the callback hears the result on the main thread. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Opens no login screen and ignores the permissions.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null) {
                callback.onCancel();
                return;
            }
            AccessToken.setCurrentAccessToken(account);
            Profile.setCurrentProfile(profile);
            callback.onSuccess(new LoginResult(account));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
