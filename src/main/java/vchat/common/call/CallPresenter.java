/*
 * Every call path leads into call, which first refuses while a voice room or video match is
 * active, then asks the server to start the call and routes the reply. Charged paths check
 * diamonds against the price locally through affordable, and the server can still refuse. A
 * shortfall found either way reaches the view's onDiamondInsufficient or a toast, and callbacks
 * that need CallContract.View are skipped for other views.
 */
package vchat.common.call;

import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.http.net.RestClient;

import org.greenrobot.eventbus.EventBus;

import vchat.common.R;
import vchat.common.entity.ChargeInfo;
import vchat.common.event.InVoiceRoomHintEvent;
import vchat.common.greendao.im.ImCallMessageBean.CallType;
import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;
import vchat.common.video.VideoMatchManager;
import vchat.common.voice.manager.RoomManager;
import vchat.common.widget.CommonToast;

/**
 * Starts video, voice and live-room calls: the server opens the call (or refuses it) and the call
 * screen's route takes it on.
 */
public class CallPresenter extends ForegroundPresenter<ForegroundView> {
    /**
     * Sent to the server as type and to the call screen as call_type. Only voice maps to
     * CallType.CALL_VOICE; every other type maps to CALL_VIDEO.
     */
    static final int TYPE_VIDEO = 1, TYPE_VOICE = 2, TYPE_LIVE = 3;

    public interface ICallAction {
        void onCall();
    }

    public void startCall(long userId, boolean isVoice, int freeCall, ICallAction action, String callFrom) {
        call(userId, isVoice ? TYPE_VOICE : TYPE_VIDEO, freeCall, 0, null, action, callFrom);
    }

    public void startVideoCall(UserBase user, ChargeInfo chargeInfo, ICallAction action, String callFrom) {
        // A null chargeInfo gives price 0 and passes the check.
        if (affordable(chargeInfo, chargeInfo == null ? 0 : chargeInfo.getVideoCallCharge())) {
            call(user.getUserId(), TYPE_VIDEO, 0, 0, null, action, callFrom);
        }
    }

    /** A call whose callee's greeting video plays while it rings. */
    public void startVideoCall(User callee, String videoUrl, int freeCall, String callFrom) {
        call(callee.getUserId(), TYPE_VIDEO, freeCall, 0, videoUrl, null, callFrom);
    }

    public void startVoiceCall(UserBase user, ChargeInfo chargeInfo, ICallAction action, String callFrom) {
        if (affordable(chargeInfo, chargeInfo == null ? 0 : chargeInfo.getVoiceCallCharge())) {
            call(user.getUserId(), TYPE_VOICE, 0, 0, null, action, callFrom);
        }
    }

    public void callLiveRoom(long roomId, long price) {
        // With no charge info, affordable always passes, so only the server's reply can stop a
        // live-room call over price; calleeId is 0 and callFrom is "0".
        if (affordable(null, price)) {
            call(0, TYPE_LIVE, 0, roomId, null, null, "0");
        }
    }

    private boolean affordable(ChargeInfo chargeInfo, long price) {
        // VIP users skip the check. A non-VIP user with 50 diamonds and a price of 100 is stopped
        // here, and the server is never asked.
        if (chargeInfo != null && !chargeInfo.isVip() && chargeInfo.getDiamond() < price) {
            insufficient(price);
            return false;
        }
        return true;
    }

    private void insufficient(long price) {
        // A view that implements the contract decides how to show the shortfall; any other view
        // gets the generic toast.
        if (view instanceof CallContract.View) {
            ((CallContract.View) view).onDiamondInsufficient(price);
        } else {
            CommonToast.showResource(R.string.insufficient);
        }
    }

    private void call(long calleeId, int type, int freeCall, long roomId, String videoUrl,
                      ICallAction action, String callFrom) {
        // Nothing is sent while the user is in a room or matching; posting InVoiceRoomHintEvent is
        // all that happens.
        if (RoomManager.getInstance().isInRoom() || VideoMatchManager.getInstance().isMatching()) {
            EventBus.getDefault().post(new InVoiceRoomHintEvent());
            return;
        }
        exec(new Exec<CallResult>() {
            @Override
            protected CallResult doInBackground() throws Exception {
                return RestClient.builder().url("/xchat/call/callApi/StartCall")
                        .params("user_id", UserManager.getInstance().getUser().userId)
                        .params("callee_id", calleeId).params("type", type).params("free", freeCall)
                        .params("room_id", roomId).params("call_from", callFrom)
                        .build(CallResult.class).execute();
            }

            @Override
            protected void onSuccess(CallResult result) {
                // need_friend is checked first: when it is 1 the call stops whatever call_id says,
                // and a view without CallContract.View hears nothing.
                if (result.need_friend == 1) {
                    if (view instanceof CallContract.View) {
                        ((CallContract.View) view).showAddFriendDialog(type == TYPE_VOICE ? CallType.CALL_VOICE : CallType.CALL_VIDEO);
                    }
                    return;
                }
                // call_id 0 means no call was opened, and the reply's price goes to the shortfall
                // message.
                if (result.call_id == 0) {
                    insufficient(result.price);
                    return;
                }
                // The live video stops and action runs before the route opens, in that order.
                if (view instanceof CallContract.View) {
                    ((CallContract.View) view).stopLiveVideo();
                }
                if (action != null) {
                    action.onCall();
                }
                // videoUrl is null on every path except the greeting-video one, and roomId is 0
                // except for live-room calls.
                ARouter.getInstance().build("/video/call").withLong("call_id", result.call_id)
                        .withLong("user_id", calleeId).withLong("room_id", roomId).withInt("call_type", type)
                        .withString("video_url", videoUrl).withString("call_from", callFrom).navigation();
            }
        });
    }

    /**
     * A reply with need_friend other than 1 and a nonzero call_id is the only one that opens the
     * call screen.
     */
    static class CallResult {
        long call_id;
        long price;
        int need_friend;
    }
}
