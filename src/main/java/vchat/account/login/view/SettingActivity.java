/*
 * Settings screen tied to SettingPresenter. Taps on the about text, the bind button and the
 * leave-room button go to the presenter, and on opening the screen asks for the invite call charge
 * and the current invitee. The answers come back through the SettingContract callbacks, which fill
 * the charge text and the invitee line and lock the invite input once a code is bound. Leaving the
 * room closes the screen.
 */
package vchat.account.login.view;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.innotech.deercommon.ui.FaceToolbar;

import vchat.account.R;
import vchat.account.login.contract.SettingContract;
import vchat.account.login.presenter.SettingPresenter;
import vchat.common.entity.InviteResponnse;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.widget.CommonToast;

/**
 * Settings: five quick taps on the app's name upload the debug log; the invite code to bind,
 * the invite and its call charge; leaving the voice room.
 */
@Route(path = "/account/setting")
public class SettingActivity extends ForegroundActivity<SettingPresenter> implements SettingContract.View {
    private EditText inviteCodeView;
    private TextView bindView;
    private TextView chargeView;
    private TextView inviteeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        FaceToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleRes(R.string.account_setting);
        toolbar.setOnBackClickListener(v -> finish());
        inviteCodeView = findViewById(R.id.et_invite_code);
        bindView = findViewById(R.id.btn_bind_invite);
        chargeView = findViewById(R.id.tv_invite_charge);
        inviteeView = findViewById(R.id.tv_invitee);
        // Each tap on the about text goes to uploadDebugLog as it happens.
        findViewById(R.id.tv_about).setOnClickListener(v -> presenter.uploadDebugLog());
        // The code is trimmed but not checked here, so an empty code still reaches the presenter.
        bindView.setOnClickListener(v -> presenter.bindInviteCode(inviteCodeView.getText().toString().trim()));
        findViewById(R.id.btn_leave_room).setOnClickListener(v -> presenter.leaveCurrentRoom());
        // Both requests start on every opening, in no enforced order, and each fills its own text
        // when it answers.
        presenter.loadInviteCallCharge();
        presenter.loadInvitee();
    }

    @Override
    public void onInviteCodeBound(InviteResponnse response) {
        CommonToast.showResource(R.string.account_invite_bound);
        // The bind reply is shown as the invitee, which also disables further binding.
        onInviteeLoaded(response);
    }

    @Override
    public void onInviteCallChargeLoaded(InviteResponnse response) {
        chargeView.setText(getString(R.string.account_invite_charge, response.charge));
    }

    /**
     * Once an invite is bound, it is shown and no other code can be bound.
     */
    @Override
    public void onInviteeLoaded(InviteResponnse response) {
        // Only a null invite_code counts as unbound.
        boolean bound = response.invite_code != null;
        inviteeView.setText(bound ? getString(R.string.account_invitee, response.nickname, response.invite_code)
                : getString(R.string.account_no_invitee));
        inviteCodeView.setEnabled(!bound);
        bindView.setEnabled(!bound);
    }

    @Override
    public void onLeaveRoomFinished() {
        finish();
    }
}
