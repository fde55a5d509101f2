/*
 * Phone-number sign-in screen. It holds the chosen country's dialling code, name and nation id,
 * sets them from a background country list or from the picker screen's result, and gives the
 * number to LoginCodePresenter to request a code. When the presenter reports onCodeSent, the send
 * time is stored under the number and the code screen opens with the country and the number. The
 * contract's verify callbacks have nothing to do on this screen.
 */
package vchat.account.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.innotech.deercommon.base.BaseActivity;
import com.innotech.deercommon.ui.FaceToolbar;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import vchat.account.R;
import vchat.account.login.contract.LoginCodeContract;
import vchat.account.login.presenter.LoginCodePresenter;
import vchat.common.manager.CountryManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.util.StringUtil;
import vchat.common.widget.CommonToast;

/**
 * Phone sign-in: the number and its country; sending asks the server for a code and opens the
 * code screen.
 */
@Route(path = "/account/login_mobile")
public class LoginMobileActivity extends BaseActivity<LoginCodePresenter> implements LoginCodeContract.View {
    /**
     * Request code that onActivityResult checks to recognise the country picker's answer.
     */
    private static final int REQUEST_COUNTRY = 10001;
    private TextView countryView;
    private EditText mobileView;
    /**
     * Dialling code as shown on screen; it stays null until a country is set, and sending is
     * blocked while it is null.
     */
    private String code;
    private String name;
    private int nation;
    private String mobile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_mobile;
    }

    @Override
    protected LoginCodePresenter createPresenter() {
        return new LoginCodePresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        FaceToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleRes(R.string.account_login_mobile);
        toolbar.setOnBackClickListener(v -> finish());
        countryView = findViewById(R.id.tv_country);
        mobileView = findViewById(R.id.et_mobile);
        // The current code goes to the picker, and the picker's choice comes back through
        // REQUEST_COUNTRY.
        countryView.setOnClickListener(v -> ARouter.getInstance().build("/account/country_select")
                .withString("code", code).navigation(this, REQUEST_COUNTRY));
        findViewById(R.id.btn_send).setOnClickListener(v -> sendCode());
        loadDefaultCountry();
    }

    /**
     * Until the user picks one, the country is the user's own if sign-in is open to it, else the
     * first that is.
     */
    private void loadDefaultCountry() {
        // key is compared with each country's getKey once the list arrives.
        final String key = StringUtil.getCountryCode(this);
        RxTools2Kt.exec(new IExec<List<CountryManager.Country>>() {
            @Override
            public List<CountryManager.Country> execute() {
                return CountryManager.Companion.getInstance().getRegisterCountryList();
            }

            @Override
            public void onSuccess(List<CountryManager.Country> list) {
                // A country that is already set, such as one picked before the list loaded, is
                // kept, and an empty list leaves no country set.
                if (code != null || list.isEmpty()) {
                    return;
                }
                CountryManager.Country pick = list.get(0);
                // The loop does not stop at a match, so when several countries share the key the
                // last one is kept; with no match the first country in the list stays.
                for (CountryManager.Country country : list) {
                    if (country.getKey().equals(key)) {
                        pick = country;
                    }
                }
                setCountry(pick.getCode(), pick.getFlag(), pick.getName(), pick.getId());
            }

            @Override
            public void onError(@NotNull LocaleException e) {
            }
        });
    }

    private void setCountry(String code, String flag, String name, int nation) {
        this.code = code;
        this.name = name;
        this.nation = nation;
        countryView.setText(getString(R.string.account_country, flag, name, code));
    }

    private void sendCode() {
        // Trimmed, so spaces around the number neither count as input nor reach the server.
        mobile = mobileView.getText().toString().trim();
        if (code == null || mobile.isEmpty()) {
            CommonToast.showResource(R.string.account_enter_mobile);
            return;
        }
        // The plus is removed, so a code of +44 is sent as 44.
        presenter.sendCode(code.replace("+", ""), mobile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data keeps the current country, and a missing
        // nation extra reads as 0.
        if (requestCode == REQUEST_COUNTRY && resultCode == RESULT_OK && data != null) {
            setCountry(data.getStringExtra("code"), data.getStringExtra("flag"), data.getStringExtra("name"),
                    data.getIntExtra("nation", 0));
        }
    }

    @Override
    public void onCodeSent() {
        // The send time is stored with the number itself as the key, one entry per number.
        SPUtils.getInstance().put(mobile, System.currentTimeMillis());
        // The code goes without its plus, the same as the one sent to the server.
        ARouter.getInstance().build("/account/login_code").withString("countyCode", code.replace("+", ""))
                .withString("countyName", name).withString("mobile", mobile).withInt("nation", nation)
                .navigation(this);
    }

    @Override
    public void onVerifyError(String detail) {
    }

    @Override
    public void onVerifySuccess() {
    }
}
