/*
 * Callbacks that CallPresenter gives only to views implementing CallContract.View: the diamond
 * shortfall with its price, the friends-only refusal with the call type, and the signal to stop a
 * playing live video before the call screen opens.
 */
package vchat.common.call;

import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.mvp.ForegroundView;

public interface CallContract {
    /**
     * A screen that starts calls; others that start them get a toast when the call is refused.
     */
    interface View extends ForegroundView {
        /**
         * calPrice is the price the check failed on, taken from the charge info or from the
         * server's reply.
         */
        void onDiamondInsufficient(long calPrice);

        /** The callee takes calls only from friends. */
        void showAddFriendDialog(ImCallMessageBean.CallType callType);

        /** A call is starting: the contact's live video stops playing. */
        void stopLiveVideo();
    }
}
