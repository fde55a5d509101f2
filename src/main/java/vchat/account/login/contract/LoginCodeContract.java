/*
 * Pairs the view callbacks with a presenter built on ExecPresenter, whose exec runs each request.
 * The view hears of a sent code, of a failed check with its message, or of success.
 */
package vchat.account.login.contract;

import vchat.common.mvp.ExecPresenter;

/**
 * Phone sign-in: a code is sent to the number, and the code typed in is checked by the server.
 */
public interface LoginCodeContract {
    interface View {
        void onCodeSent();

        void onVerifyError(String detail);

        void onVerifySuccess();
    }

    abstract class Presenter extends ExecPresenter<View> {
        public abstract void sendCode(String countyCode, String mobile);

        public abstract void verifyCode(int nation, String countyCode, String countyName, String mobile, String code);
    }
}
