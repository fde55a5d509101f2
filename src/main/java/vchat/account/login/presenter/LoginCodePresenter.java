/*
 * Each method hands exec an Exec whose doInBackground makes the blocking RestClient call and whose
 * onSuccess or onError handles the result. The view is reached only after an isViewAttached check,
 * because the screen may be gone by the time the reply arrives. verifyCode's saving and navigation
 * run either way.
 */
package vchat.account.login.presenter;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.http.net.RestClient;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vchat.account.login.contract.LoginCodeContract;
import vchat.common.entity.response.UserInfo;
import vchat.common.event.CloseLoginEvent;
import vchat.common.manager.UserManager;
import vchat.common.mvp.LocaleException;

/**
 * Asks the server to send a code to the number, and signs the user in with the code.
 */
public class LoginCodePresenter extends LoginCodeContract.Presenter {

    @Override
    public void sendCode(String countyCode, String mobile) {
        exec(new Exec<Object>() {
            @Override
            protected Object doInBackground() throws Exception {
                // The reply's data is decoded into Object and ignored; only success matters here.
                return RestClient.builder().url("/xchat/user/userApi/SendSmsCode")
                        .params("country_code", countyCode).params("mobile", mobile)
                        .build(Object.class).execute();
            }

            @Override
            protected void onSuccess(Object result) {
                if (isViewAttached()) {
                    view.onCodeSent();
                }
            }
        });
    }

    /**
     * A right code signs the user in, closes the sign-in screens and goes on to the fill-in page
     * when the nickname or sex is missing, else home.
     */
    @Override
    public void verifyCode(int nation, String countyCode, String countyName, String mobile, String code) {
        exec(new Exec<UserInfo>() {
            @Override
            protected UserInfo doInBackground() throws Exception {
                // Posts nation, country_code, mobile and code in that order, and the reply's data
                // becomes the UserInfo.
                return RestClient.builder().url("/xchat/user/userApi/MobileLogin")
                        .params("nation", nation).params("country_code", countyCode)
                        .params("mobile", mobile).params("code", code)
                        .build(UserInfo.class).execute();
            }

            @Override
            protected void onSuccess(UserInfo user) {
                // Saved before navigating, so the user is stored before any next screen opens.
                UserManager.getInstance().saveUser(user);
                EventBus.getDefault().post(new CloseLoginEvent());
                // For example, an empty nickname or a sex of 0 goes to /personal/personal/fill,
                // while a set nickname with a non-zero sex goes to /app/home.
                boolean lack = TextUtils.isEmpty(user.nickname) || user.sex == 0;
                ARouter.getInstance().build(lack ? "/personal/personal/fill" : "/app/home").navigation();
                if (isViewAttached()) {
                    view.onVerifySuccess();
                }
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                if (isViewAttached()) {
                    // The view gets the LocaleException's message as the detail to show.
                    view.onVerifyError(e.getMessage());
                }
            }
        });
    }
}
