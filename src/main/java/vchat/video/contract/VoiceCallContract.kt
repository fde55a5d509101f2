/*
 * Lists the calls a voice call presenter makes on its foreground view: product, anchor info, call
 * duration and video item, plus error and dialog dismissal.
 */
package vchat.video.contract

import vchat.common.entity.AnchorResponse
import vchat.common.entity.ProductInfo
import vchat.common.entity.response.ConfigInfo
import vchat.common.mvp.ForegroundView

interface VoiceCallContract {
    interface View : ForegroundView {

        fun showProduct(product: ProductInfo)

        fun showCallDuration(duration: Long)

        fun showVideoItem(item: ConfigInfo.VideoItemBean)

        /**
         * The full name is needed because the nested interface named View hides android.view.View
         * inside this scope.
         */
        fun onBindView(view: android.view.View)

        fun onError()

        fun dismissDialog()

        /**
         * The response is nullable, so implementers must handle a call with no anchor data.
         */
        fun showAnchorInfo(response: AnchorResponse?)
    }
}
