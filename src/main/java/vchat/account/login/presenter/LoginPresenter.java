/*
 * Runs the sign-in screen's server work off the main thread through exec: the countries open to
 * sign-in, copying a sign-in service's photo, and the third-party sign-in call. Each task hands
 * its result to the view only while the view is still attached, so a screen closed mid-request
 * hears nothing.
 */
package vchat.account.login.presenter;

import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.RestClient;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vchat.account.login.contract.LoginContract;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.CountryManager;
import vchat.common.manager.DownloadHelper;
import vchat.common.manager.UploadManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.LocaleException;

public class LoginPresenter extends ForegroundPresenter<LoginContract.View> {

    public void loadCountries() {
        exec(new Exec<List<CountryManager.Country>>(false) {
            @Override
            protected List<CountryManager.Country> doInBackground() {
                return CountryManager.Companion.getInstance().getRegisterCountryList();
            }

            @Override
            protected void onSuccess(List<CountryManager.Country> list) {
                if (isViewAttached()) {
                    view.onCountryList(list);
                }
            }
        });
    }

    /** Copies the sign-in service's photo to the app's server; without it the sign-in goes on. */
    public void uploadPhoto(final String url) {
        exec(new Exec<String>() {
            @Override
            protected String doInBackground() throws Exception {
                // The photo always goes to the same cache file name, so each call overwrites the
                // previous download before uploading it.
                File file = new File(KlCore.getContext().getCacheDir(), "third_party_avatar.jpg");
                new DownloadHelper().download(url, file);
                // The download and the upload run in order on the background thread, and a failure
                // in either one ends in onError, not onSuccess.
                return UploadManager.instance.uploadFile(file);
            }

            @Override
            protected void onSuccess(String uploaded) {
                if (isViewAttached()) {
                    view.onRegionResult(uploaded);
                }
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                if (isViewAttached()) {
                    // The view gets onRegionResult on both outcomes, and an empty string marks
                    // that no photo was uploaded.
                    view.onRegionResult("");
                }
            }
        });
    }

    /** Signs in with a sign-in service's user id (type 2 Facebook, 3 Google). */
    public void thirdPartyLogin(final int type, final String thirdId, final int nation) {
        exec(new Exec<UserInfo>() {
            @Override
            protected UserInfo doInBackground() throws Exception {
                // type, third_id and nation are sent as given, and the reply is parsed straight
                // into a UserInfo.
                return RestClient.builder().url("/xchat/user/userApi/ThirdPartyLogin")
                        .params("type", type).params("third_id", thirdId).params("nation", nation)
                        .build(UserInfo.class).execute();
            }

            @Override
            protected void onSuccess(UserInfo userInfo) {
                if (isViewAttached()) {
                    view.onLoginSuccess(userInfo);
                }
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                // super.onError runs before the view is told, and it runs even when the view has
                // gone.
                super.onError(e);
                if (isViewAttached()) {
                    view.onLoginError();
                }
            }
        });
    }
}
