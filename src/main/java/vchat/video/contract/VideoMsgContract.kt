/*
 * Lists the calls a presenter can make on a video message screen's foreground view: text and
 * face-video messages, a count, and gifts.
 */
package vchat.video.contract

import java.util.ArrayList

import vchat.common.entity.GiftBean
import vchat.common.mvp.ForegroundView
import vchat.video.v2.FaceVideo2Contract

interface VideoMsgContract {

    // displaying the gift info and normal message
    interface View : ForegroundView {

        fun showMessage(message: String)

        fun showFaceMessage(data: FaceVideo2Contract.MessageData)

        fun showCount(count: Int)

        /**
         * The list may be null, and nothing here says how implementers should treat that.
         */
        fun showGifts(gifts: ArrayList<GiftBean>?)
    }
}
