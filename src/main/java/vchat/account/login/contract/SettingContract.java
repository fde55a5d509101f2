/*
 * Pairs the settings view with a presenter built on ForegroundPresenter. The invite code, call
 * charge and invitee results all arrive as the same InviteResponnse type. Leaving the room is
 * reported back without data, and the view declares no callback for the debug log upload.
 */
package vchat.account.login.contract;

import vchat.common.entity.InviteResponnse;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

/**
 * The settings screen: the debug log, the invite code, its call charge and invitee, and leaving
 * the voice room.
 */
public interface SettingContract {
    interface View extends ForegroundView {
        void onInviteCodeBound(InviteResponnse response);

        void onInviteCallChargeLoaded(InviteResponnse response);

        void onInviteeLoaded(InviteResponnse response);

        void onLeaveRoomFinished();
    }

    abstract class Presenter extends ForegroundPresenter<View> {
        public abstract void uploadDebugLog();

        public abstract void bindInviteCode(String inviteCode);

        public abstract void loadInviteCallCharge();

        public abstract void loadInvitee();

        public abstract void leaveCurrentRoom();
    }
}
