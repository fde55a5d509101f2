/*
 * Handles settings-screen actions for its view: each network or room action is wrapped in an
 * ExecPresenter.Exec whose doInBackground does the work and whose onSuccess hands the result to a
 * matching view callback. The debug-log upload is gated by a tap counter kept in two fields that
 * persist across calls, so only a quick burst of taps starts it. Leaving a room ends with
 * onLeaveRoomFinished on the view, when a view is present, whether the leave succeeds, fails or is
 * not needed.
 */
package vchat.account.login.presenter;

import android.os.SystemClock;

import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import vchat.account.login.contract.SettingContract;
import vchat.common.entity.InviteResponnse;
import vchat.common.manager.UploadManager;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.LocaleException;
import vchat.common.voice.RoomInfo;
import vchat.common.voice.manager.RoomManager;

public class SettingPresenter extends SettingContract.Presenter {

    /**
     * Both fields carry the tap sequence between calls to checkMultiTap; a lastTapTime of zero
     * means no sequence is running.
     */
    private long lastTapTime = 0;
    private int tapCount = 0;

    // True on the fifth tap, each within 500 ms of the one before
    private boolean checkMultiTap() {
        long cur = SystemClock.uptimeMillis();
        // The lastTapTime check keeps the first tap of a sequence from counting as late, since its
        // gap from zero would always exceed 500.
        if (cur - lastTapTime > 500 && lastTapTime != 0) {
            tapCount = 1;
            lastTapTime = 0;
            return false;
        }
        lastTapTime = cur;
        tapCount++;
        // Taps at 1000, 1200, 1400, 1600 and 1800 ms raise the count from 1 to 5; the fifth
        // returns true and clears both fields, so the next burst starts over.
        if (tapCount==5) {
            tapCount = 0;
            lastTapTime = 0;
            return true;
        }
        return false;
    }

    @Override
    public void uploadDebugLog() {
        // Only the tap that completes the burst starts an upload; every other tap returns with no
        // work queued.
        if (checkMultiTap()) {
            exec(new ExecPresenter.Exec<String>() {

                @Override
                protected String doInBackground() throws Exception {
                    return UploadManager.instance.uploadLog();
                }

                @Override
                protected void onSuccess(String s) {
                    // The string returned by the upload is only logged; nothing else uses it.
                    LogUtil.log("jsmith", s);
                }
            });
        }
    }

    @Override
    public void bindInviteCode(String inviteCode) {
        exec(new ExecPresenter.Exec<InviteResponnse>() {
            @Override
            protected InviteResponnse doInBackground() throws Exception {
                RestClientBuilder builder = RestClientBuilder.create();
                builder.url("/xchat/user/userApi/BindInviteCode");
                // The invite code is sent with a fixed from value of code, and the parsed
                // InviteResponnse goes to onInviteCodeBound.
                builder.params("invite_code", inviteCode);
                builder.params("from", "code");
                return builder.build(InviteResponnse.class).execute();
            }

            @Override
            protected void onSuccess(InviteResponnse inviteResponse) {
                view.onInviteCodeBound(inviteResponse);
            }
        });
    }

    @Override
    public void loadInviteCallCharge() {
        exec(new ExecPresenter.Exec<InviteResponnse>() {
            @Override
            protected InviteResponnse doInBackground() throws Exception {
                RestClientBuilder builder = RestClientBuilder.create();
                builder.url("/xchat/user/userApi/InviteCallCharge");
                return builder.build(InviteResponnse.class).execute();
            }

            @Override
            protected void onSuccess(InviteResponnse inviteResponse) {
                view.onInviteCallChargeLoaded(inviteResponse);
            }
        });
    }

    @Override
    public void loadInvitee() {
        exec(new ExecPresenter.Exec<InviteResponnse>(false) {
            @Override
            protected InviteResponnse doInBackground() throws Exception {
                RestClientBuilder builder = RestClientBuilder.create();
                builder.url("/xchat/user/userApi/GetInvitee");
                return builder.build(InviteResponnse.class).execute();
            }

            @Override
            protected void onSuccess(InviteResponnse inviteResponse) {
                view.onInviteeLoaded(inviteResponse);
            }
        });
    }

    @Override
    public void leaveCurrentRoom() {
        if (RoomManager.getInstance().isInRoom()) {
            final RoomInfo roomInfo = RoomManager.getInstance().getCurrentRoom();
            if (roomInfo != null) {
                exec(new ExecPresenter.Exec<Boolean>(true) {
                    @Override
                    protected Boolean doInBackground() throws Exception {
                        RoomManager.getInstance().leaveRoom(roomInfo);
                        return true;
                    }

                    @Override
                    protected void onSuccess(Boolean aBoolean) {
                        if (view!=null) {
                            view.onLeaveRoomFinished();
                        }
                    }

                    @Override
                    protected void onError(@NotNull LocaleException e) {
                        // The base handler runs first, and then the view is still told the leave
                        // finished, so a failed leave does not leave the screen waiting.
                        super.onError(e);
                        if (view!=null) {
                            view.onLeaveRoomFinished();
                        }
                    }
                });
                // Returning here stops the fallback below from reporting completion before the
                // background leave has run.
                return;
            }
        }
        // Reached when not in a room or when no current room is known; the view is told at once
        // because there is nothing to leave.
        if (view!=null) {
            view.onLeaveRoomFinished();
        }
    }

}
