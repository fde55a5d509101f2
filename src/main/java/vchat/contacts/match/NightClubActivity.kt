/*
 * Shows the current night club once the presenter has joined it. The room's title and host come
 * from the night-club manager, and a gift panel is added to its container. When no club is on, the
 * title says it is closed.
 */
package vchat.contacts.match

import android.widget.FrameLayout
import android.widget.TextView
import com.opensource.svgaplayer.SVGAVideoEntity
import vchat.common.live.NightClubManager
import vchat.common.mvp.ForegroundActivity
import vchat.contacts.R
import vchat.contacts.match.contract.NightClubContract
import vchat.faceme.message.widget.LiveRoomGiftPanel

/**
 * The night club on now: its room and host, over the place for the gift panel.
 */
class NightClubActivity : ForegroundActivity<NightClubPresenter>(), NightClubContract.View {
    override fun getLayoutId() = R.layout.contacts_activity_night_club

    override fun createPresenter() = NightClubPresenter()

    /**
     * Joining starts as soon as the views are set up.
     */
    override fun initViews() = presenter.joinNightClub()

    override fun onJoinNightClub() {
        // Read from the manager, not from the presenter's result, so this relies on the manager
        // holding the room that was just loaded.
        val room = NightClubManager.getInstance().currentRoomInfo
        findViewById<TextView>(R.id.night_club_title)!!.text = room.title
        findViewById<TextView>(R.id.night_club_host)!!.text = room.creator.nickname
        findViewById<FrameLayout>(R.id.gift_panel_container)!!.addView(LiveRoomGiftPanel(this))
    }

    override fun onNightClubEnd() = findViewById<TextView>(R.id.night_club_title)!!.setText(R.string.contacts_night_club_closed)

    override fun onQuitNightClub() {
    }

    override fun onSvgaLoaded(info: SVGAVideoEntity) {
    }
}
