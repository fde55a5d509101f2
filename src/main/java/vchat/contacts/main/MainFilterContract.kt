/*
 * Pairs the home screen's view callbacks with the presenter calls that trigger them. Each request
 * method on the presenter ends, on success, in one view method that carries the server's answer.
 * Many of these parameters are nullable, so the view must cope with a missing result.
 */
package vchat.contacts.main

import vchat.common.entity.AnchorResponse
import vchat.common.entity.InviteResponnse
import vchat.common.entity.LiveShowConfig
import vchat.common.entity.LureInfo
import vchat.common.entity.McnRec
import vchat.common.entity.NightClubConfig
import vchat.common.entity.ProductInfo
import vchat.common.manager.CountryManager
import vchat.common.manager.VipManager
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

interface MainFilterContract {
    interface View : ForegroundView {
        /**
         * Countries and VIP info arrive together from one background load; the VIP info may be
         * null.
         */
        fun onDataGet(dataList: List<CountryManager.Country>, vipInfo: VipManager.VipInfo?)
        fun onPullNewBalance(res: InviteResponnse?)
        fun onCommitInviteCode(res: InviteResponnse?)
        fun onPullNewUser(data: InviteResponnse?)
        fun onRefreshPullNew()
        fun onMcnRecommend(res: McnRec?)
        fun onLuckyGameState(enable: Boolean, click: Boolean)
        fun onLureInfo(info: LureInfo?)
        /**
         * Unlike onLureInfo, this asks for the dialog itself and never gets null.
         */
        fun showLureDialog(info: LureInfo)
        fun onLiveShowConfig(config: LiveShowConfig)
        fun refreshNightClub()
        fun onNightClubConfig(config: NightClubConfig?)
        fun showHeaderBanners(config: NightClubConfig)
        fun onProductInfo(info: ProductInfo?)
        fun onFreeVideoMcn(res: AnchorResponse?)
        /**
         * onGotVipInfo and onFreeCallVipInfo carry the same VIP info; which one fires tells the
         * view which request it answers.
         */
        fun onGotVipInfo(vipInfo: VipManager.VipInfo)
        fun onFreeCallVipInfo(vipInfo: VipManager.VipInfo)
    }

    abstract class Presenter : ForegroundPresenter<View>() {
        abstract fun loadFilterData()
        /**
         * Null until the first filter load has finished.
         */
        abstract fun getCountryList(): List<CountryManager.Country>?
        abstract fun startLive()
        abstract fun requestLureInfo()
        abstract fun showLure(info: LureInfo, fromEvent: Boolean)
        abstract fun requestNightClubConfig()
        abstract fun requestLiveShowConfig()
        abstract fun requestVipInfo()
        abstract fun requestFreeCall()
        abstract fun requestMcnRecommend()
        abstract fun requestFreeVideoMcn()
        abstract fun isAdEnabled(): Boolean
        abstract fun isShowGoldPot(): Boolean
        abstract fun requestPullNew()
        abstract fun commitInviteCode(commitCode: String, inviteCode: String?)
        abstract fun requestCutCharge()
        abstract fun requestLuckyGameState()
        abstract fun reportLuckyGameClick()
        /**
         * Ends the presenter's tie to the view; call it when the screen goes away.
         */
        abstract fun release()
    }
}
