/*
 * Declares the callbacks a foreground view implements to show an ad layout or one ad item.
 */
package vchat.common.ad

import vchat.common.entity.AdItem
import vchat.common.entity.Ads
import vchat.common.mvp.ForegroundView

interface AdContract {

    interface View : ForegroundView {
        fun showAdLayout(adLayout: AdLayout, ads: Ads)
        fun showAd(ads: Ads, adItem: AdItem)
    }

}
