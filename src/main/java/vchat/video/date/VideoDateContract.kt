/*
 * Lists the calls a video date presenter makes on its foreground view, across matching, the
 * matched call and its end. Through these calls the view receives the two video surfaces, the
 * local and remote users, timers, voice status and coin rewards, and is told when the call ends or
 * matching times out.
 */
package vchat.video.date

import vchat.common.entity.VideoMatchUser
import vchat.common.greendao.user.UserBase
import vchat.common.mvp.ForegroundView
import vchat.common.mvp.StorageContext
import vchat.common.video.VideoMatchManager

interface VideoDateContract {
    interface View : ForegroundView {

        /**
         * The view here is android.view.View, written in full because the nested View interface
         * hides that name.
         */
        fun onBindLocaleView(view: android.view.View)

        fun onBindRemoveView(view: android.view.View)

        fun showRemainingTime(remainingTime: Int)

        fun showVoiceStatus(status: VideoMatchManager.VoiceStatus)

        /**
         * nextTimeoutDuration is nullable, so a duration update can arrive with no next timeout to
         * show.
         */
        fun updateDuration(duration: Long,
                           nextTimeoutDuration: Long?)

        fun onCallEnded()

        fun showMatchingLoading()

        fun showMessage(message: String)

        fun showMatchState(state: Int)

        fun showMatchedUser(user: VideoMatchUser)

        fun showLocalUser(userBase: UserBase)

        fun showRemoteUser(userBase: UserBase)

        fun onMatchTimeout()

        /**
         * Hands the view a storage context once it is ready.
         */
        fun onStorageReady(storage: StorageContext)

        fun showGiveCoin(coin: Int)
    }
}
