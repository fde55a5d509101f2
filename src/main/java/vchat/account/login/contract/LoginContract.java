/*
 * Declares only the sign-in view's callbacks on top of ForegroundView: the country list, the photo
 * address, and the sign-in outcome with the user's info.
 */
package vchat.account.login.contract;

import java.util.List;

import vchat.common.entity.response.UserInfo;
import vchat.common.manager.CountryManager;
import vchat.common.mvp.ForegroundView;

public interface LoginContract {

    interface View extends ForegroundView {
        void onCountryList(List<CountryManager.Country> list);

        /** The sign-in service's photo's address at the app's server, or empty. */
        void onRegionResult(String region);

        void onLoginError();

        void onLoginSuccess(UserInfo userInfo);
    }
}
