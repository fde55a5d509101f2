/*
 * Final profile step. A tap on either sex button sends the nickname, avatar and nation carried in
 * the intent's Information, together with the sex, to the server for the signed-in user. On
 * success the returned user is saved, a CloseLoginEvent is posted and the home route opens. On
 * failure only a toast is shown, and the user can tap again.
 */
package vchat.account.login.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.http.net.RestClient;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vchat.account.R;
import vchat.account.login.bean.Information;
import vchat.common.entity.response.UserInfo;
import vchat.common.event.CloseLoginEvent;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.widget.CommonToast;

/**
 * Last profile step: the user chooses a sex (1 male, 2 female), the profile is saved at the server
 * and the sign-in screens close for the home screen.
 */
public class SelectGenderActivity extends ForegroundActivity<ForegroundPresenter> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_gender;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        findViewById(R.id.gender_male).setOnClickListener(v -> save(1));
        findViewById(R.id.gender_female).setOnClickListener(v -> save(2));
    }

    private void save(final int sex) {
        // Read on every tap, so each attempt sends the same collected profile.
        final Information information = (Information) getIntent().getSerializableExtra("information");
        final UserInfo user = UserManager.getInstance().getUser();
        RxTools2Kt.exec(new IExec<UserInfo>() {
            @Override
            public UserInfo execute() throws Exception {
                // avatarUrl is used first, and when it is null or empty, region is sent as the
                // avatar instead.
                return RestClient.builder().url("/xchat/user/userApi/UpdateUserInfo")
                        .params("user_id", user.userId)
                        .params("nickname", information.nickname)
                        .params("avatar", TextUtils.isEmpty(information.avatarUrl) ? information.region : information.avatarUrl)
                        .params("sex", sex)
                        .params("nation", information.nation)
                        .build(UserInfo.class).execute();
            }

            @Override
            public void onSuccess(UserInfo result) {
                // The reply gets the token of the user read before the request, so the saved user
                // keeps that token.
                result.token = user.token;
                UserManager.getInstance().saveUser(result);
                EventBus.getDefault().post(new CloseLoginEvent());
                ARouter.getInstance().build("/app/home").navigation(SelectGenderActivity.this);
                finish();
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                // Nothing else changes on failure, and the screen stays open for another try.
                CommonToast.show(e.getMessage());
            }
        });
    }
}
