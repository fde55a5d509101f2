/*
 * Loads the current night club in the background and tells the view how it went. A room means the
 * club was joined, and null means the club has ended.
 */
package vchat.contacts.match

import vchat.common.entity.NightClubRoomInfo
import vchat.common.live.NightClubManager
import vchat.common.mvp.ForegroundPresenter
import vchat.contacts.match.contract.NightClubContract

/**
 * Joins the night club on now: the view hears it joined, or that no night club is on.
 */
class NightClubPresenter : ForegroundPresenter<NightClubContract.View>() {
    fun joinNightClub() = exec(object : Exec<NightClubRoomInfo?>(false) {
        override fun doInBackground() = NightClubManager.getInstance().load()

        override fun onSuccess(result: NightClubRoomInfo?) {
            // Skipped when the view is gone.
            if (result == null) view?.onNightClubEnd() else view?.onJoinNightClub()
        }
    })
}
