/*
 * Callbacks a night-club screen gets from its presenter: joined, quit, ended, and an SVGA
 * animation loaded.
 */
package vchat.contacts.match.contract

import com.opensource.svgaplayer.SVGAVideoEntity
import vchat.common.mvp.ForegroundView

interface NightClubContract {
    interface View : ForegroundView {
        fun onJoinNightClub()
        fun onQuitNightClub()
        fun onNightClubEnd()
        fun onSvgaLoaded(info: SVGAVideoEntity)
    }
}
