/*
 * Lets the user enter the SMS verification code sent to a phone number that arrives as route
 * extras (country code, country name, mobile, nation). A resend countdown runs from a send time
 * stored per mobile number, so leaving and reopening the screen resumes the remaining time.
 * Completing the code view submits it through the presenter. Its callbacks then either clear the
 * input for a retry, restart the countdown after a resend, or finish this screen and the
 * mobile-number screen on success.
 */
package vchat.account.login.view;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.inno.innosdk.pb.InnoMain;
import com.innotech.deercommon.base.BaseActivity;
import com.innotech.deercommon.ui.FaceToolbar;
import com.innotech.deercommon.utils.StatusBarUtil;
import com.kevin.core.app.AppManager;
import com.kevin.core.http.ui.KlLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import vchat.account.R;
import vchat.account.R2;
import vchat.account.login.contract.LoginCodeContract;
import vchat.account.login.presenter.LoginCodePresenter;
import vchat.common.manager.UserManager;
import vchat.common.util.SoftKeyboardStateHelper;
import vchat.common.widget.CommonToast;
import vchat.common.widget.IdentifyingCodeView;

@Route(path = "/account/login_code")
public class LoginCodeActivity extends BaseActivity<LoginCodePresenter> implements LoginCodeContract.View {
    @Autowired(name = "countyCode")
    public String mCountyCode;
    @Autowired(name = "countyName")
    public String mCountyName;
    @Autowired(name = "mobile")
    public String mMobile;
    @Autowired(name = "nation")
    public int nation;
    @BindView(R2.id.icv)
    IdentifyingCodeView mIcv;
    private CountDownTimer countDownTimer;
    /**
     * Resend window in milliseconds; initData shortens it by the time since the last send, and
     * onFinish resets it to 59500 when a countdown ends.
     */
    int countdownMillis = 59500;

    @BindView(R2.id.tv_resend)
    TextView mTvResend;
    @BindView(R2.id.ll_resend)
    LinearLayout mLlResend;

    // 短信监听
    private SmsObserver smsObserver;

    @BindView(R2.id.faceToolbar)
    FaceToolbar faceToolbar;


    @BindView(R2.id.sentMobile)
    TextView sentMobile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_code;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Replaces the injected nation with the intent extra, which is 0 when absent.
        nation = getIntent().getIntExtra("nation", 0);
        faceToolbar.setTitleText(getString(R.string.verification_code));
        faceToolbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        long sentTime = SPUtils.getInstance().getLong(mMobile);


        // Example: a code sent 20000 ms ago leaves 39500 ms, and the first tick shows 39500 / 1000
        // + 1 = 40. A missing or older send time gives a difference of at least 59500, so the full
        // window runs.
        if ((System.currentTimeMillis() - sentTime) < countdownMillis) {
            countdownMillis = (int) (countdownMillis - (System.currentTimeMillis() - sentTime));
        }

        startCountdown();


        mIcv.setInputCompleteListener(new IdentifyingCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Submission is triggered as soon as the code view reports that the input is
                // complete; there is no separate submit button.
                submitCode();
            }
        });
        // 延迟后获取焦点并弹出软键盘
        enableInputDelayed();
        sentMobile.setText("+" + mCountyCode + " " + mMobile);


        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        // Lifts the resend row above the keyboard by using the keyboard height as its bottom
        // margin, and puts it back to 0 when the keyboard closes.
        softKeyboardStateHelper.addListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardClosed() {
                if (mLlResend != null) {
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mLlResend.getLayoutParams();
                    linearLayoutParams.bottomMargin = 0;
                    mLlResend.setLayoutParams(linearLayoutParams);
                }
            }

            @Override
            public void onSoftKeyboardOpened(int softKeyboardHeight) {
                if (mLlResend != null) {
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mLlResend.getLayoutParams();
                    //软键盘显示，设置距离底部的间距
                    linearLayoutParams.bottomMargin = softKeyboardHeight;
                    mLlResend.setLayoutParams(linearLayoutParams);
                }
            }
        });
    }

    /**
     * 调用接口验证验证码
     */
    private void submitCode() {

        // 不显示键盘
        mIcv.showKeyboard(false);

        // 显示请求框
        showLoading(true);

        // The country code, name, nation and mobile are sent with the typed code; the loading
        // dialog stays up until onVerifyError or onVerifySuccess hides it.
        presenter.verifyCode(nation, mCountyCode, mCountyName, mMobile, mIcv.getTextContent());
    }

    private void enableInput() {
        if (mIcv != null) {
            mIcv.showKeyboard(true);
        }
    }

    private void showLoading(boolean show) {
        if (show) {
            KlLoader.showLoading(LoginCodeActivity.this);
        } else {
            KlLoader.hideLoading();
        }
    }

    private void enableInputDelayed() {
        // Waits 300 ms before focusing the code view and opening the keyboard; this runs at start
        // and after each failed attempt.
        mIcv.postDelayed(this::enableInput, 300);
    }

    // region V层
    @Override
    public void onVerifyError(String detail) {
        // Skipped while finishing; otherwise the error is shown, the typed digits are cleared and
        // the keyboard reopens for another try.
        if (isFinishing()) {
            return;
        }
        showLoading(false);
        Log.v("taylor", "detail: " + detail);
        CommonToast.show(detail);
        mIcv.clearContent();
        enableInputDelayed();
    }

    @Override
    public void onCodeSent() {
        CommonToast.showResource(R.string.common_login_verification_sended);
        startCountdown();
        // Saving the send time under the mobile number lets initData resume the countdown on the
        // next visit.
        SPUtils.getInstance().put(mMobile, System.currentTimeMillis());


    }

    @Override
    public void onVerifySuccess() {

        // Reports the logged-in user's id to InnoMain under the action saveUserInfo.
        Map<String, Object> params = new HashMap<>();
        params.put("action", "saveUserInfo");
        params.put("member_id", String.valueOf(UserManager.getInstance().getUser().userId) + "");
        InnoMain.changeValueMap(params);
        showLoading(false);
        try {
            // Also closes the mobile-number screen; if that lookup or finish throws, the exception
            // is swallowed and this screen still finishes.
            AppManager.getAppManager().getActivity(LoginMobileActivity.class).finish();
        } catch (Exception e) {
        }
        mIcv.showKeyboard(false);
        finish();


    }


    // endregion

    class SmsObserver extends ContentObserver {
        protected SmsObserver() {
            super(null);
        }
    }

    // region UI

    private void startCountdown() {
        // Ticks once a second and keeps the resend controls disabled until onFinish enables them
        // again and restores the full window for the next send.
        countDownTimer = new CountDownTimer(countdownMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isFinishing()) {
                    return;
                }
                mTvResend.setText(String.format(getString(R.string.common_resend_count_time), millisUntilFinished / 1000 + 1));
                mLlResend.setEnabled(false);
                mTvResend.setEnabled(false);
            }

            @Override
            public void onFinish() {
                if (isFinishing()) {
                    return;
                }
                countdownMillis = 59500;
                mTvResend.setText(getString(R.string.common_resend));
                mLlResend.setEnabled(true);
                mTvResend.setEnabled(true);
            }
        }.start();
    }


    // endregion

    static Handler handler = new Handler() {
    };

    /**
     * Four digits not followed by a fifth: in "12345" it matches "2345".
     */
    private static final Pattern PATTERN = Pattern.compile("\\d{4}(?!\\d)");
    private final Uri SMS_INBOX_CONTENT_URI = Uri.parse("content://sms/inbox");

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching views after destruction; failures while
        // removing the observer or the decor handler's callbacks are ignored.
        countDownTimer.cancel();
        try {
            getContentResolver().unregisterContentObserver(smsObserver);
            getWindow().getDecorView().getHandler().removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
        super.onDestroy();

    }

    @OnClick({R2.id.ll_resend})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ll_resend) {
            // The resend row is only enabled once the countdown has ended; onCodeSent then
            // restarts the countdown.
            presenter.sendCode(mCountyCode, mMobile);//调用接口 重新发送验证码
        }
    }

    @Nullable
    @Override
    protected LoginCodePresenter createPresenter() {
        return new LoginCodePresenter();
    }

    @Override
    protected int getStatusBarColor() {
        StatusBarUtil.setTransparent(this);
        // Adds a top margin equal to the status bar height so the content sits below the
        // transparent status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));
        return R.color.common_transparent;
    }
}
