/*
 * Runs each home-screen request on a background thread and hands the answer to one view callback
 * on success. Server requests go through one helper that adds the user's id to every call. The
 * only state kept is the last country list loaded.
 */
package vchat.contacts.main

import com.google.gson.JsonObject
import com.kevin.core.http.net.RestClient
import vchat.common.ad.reward.RewardAdHandle
import vchat.common.analytics.Analytics
import vchat.common.entity.AnchorResponse
import vchat.common.entity.InviteResponnse
import vchat.common.entity.LiveShowConfig
import vchat.common.entity.LureInfo
import vchat.common.entity.McnRec
import vchat.common.entity.NightClubConfig
import vchat.common.entity.NightClubRoomInfo
import vchat.common.manager.ConfigManager
import vchat.common.manager.CountryManager
import vchat.common.manager.UserManager
import vchat.common.manager.VipManager

/**
 * The home screen's work on the server: filter terms, VIP info, recommendations, invites, the
 * lure, live shows and the lucky games.
 */
class MainFilterPresenter : MainFilterContract.Presenter() {
    private var countries: List<CountryManager.Country>? = null

    /**
     * Runs work in the background. On success it calls done with the view as receiver, and it
     * drops the result when the view is null.
     */
    private fun <T> load(work: () -> T, done: MainFilterContract.View.(T) -> Unit) = exec(object : Exec<T>(false) {
        override fun doInBackground(): T = work()

        override fun onSuccess(result: T) {
            view?.done(result)
        }
    })

    /**
     * Blocks until the server answers, so call it only inside load's work. user_id is always sent,
     * and each extra pair adds a parameter by its name.
     */
    private fun <T> ask(path: String, cls: Class<T>, vararg extra: Pair<String, Any?>): T {
        val builder = RestClient.builder().url(path).params("user_id", UserManager.getInstance().user.userId)
        extra.forEach { builder.params(it.first, it.second) }
        return builder.build(cls).execute()
    }

    /**
     * Fetches countries and VIP info in one background step. The countries are cached before the
     * view is told, so getCountryList already answers inside onDataGet.
     */
    override fun loadFilterData() = load({ CountryManager.instance.getSearchCountryList2() to VipManager.instance.getVipInfo() }) {
        countries = it.first
        onDataGet(it.first, it.second)
    }

    override fun getCountryList() = countries

    /**
     * The answer itself is not used; the view only reloads its night-club state.
     */
    override fun startLive() = load({ ask("/xchat/live/liveApi/StartLive", NightClubRoomInfo::class.java) }) { refreshNightClub() }

    /**
     * T is LureInfo? to match onLureInfo's nullable parameter.
     */
    override fun requestLureInfo() = load<LureInfo?>({ ask("/xchat/lure/lureApi/GetLureInfo", LureInfo::class.java) }) { onLureInfo(it) }

    override fun showLure(info: LureInfo, fromEvent: Boolean) {
        // fromEvent picks the tracked name: true gives lure_event, false gives lure_scheme.
        Analytics.getInstance().trackEvent(if (fromEvent) "lure_event" else "lure_scheme")
        // Reaches the view only while one is set.
        view?.showLureDialog(info)
    }

    override fun requestNightClubConfig() = load({ ask("/xchat/live/nightClubApi/GetConfig", NightClubConfig::class.java) }) {
        // One config answer feeds the config callback and then the header banners, in that order.
        onNightClubConfig(it)
        showHeaderBanners(it)
    }

    override fun requestLiveShowConfig() =
        load({ ask("/xchat/live/liveApi/GetLiveShowConfig", LiveShowConfig::class.java) }) { onLiveShowConfig(it) }

    /**
     * Same VIP lookup as requestFreeCall; only the callback differs.
     */
    override fun requestVipInfo() = load({ VipManager.instance.getVipInfo() }) { onGotVipInfo(it) }

    override fun requestFreeCall() = load({ VipManager.instance.getVipInfo() }) { onFreeCallVipInfo(it) }

    override fun requestMcnRecommend() = load({ ask("/xchat/user/userApi/GetMcnRecommend", McnRec::class.java) }) { onMcnRecommend(it) }

    override fun requestFreeVideoMcn() =
        load({ ask("/xchat/user/userApi/GetFreeVideoMcn", AnchorResponse::class.java) }) { onFreeVideoMcn(it) }

    override fun isAdEnabled() = ConfigManager.getInstance().config.ad_enable

    /**
     * The gold pot takes the rewarded ad's place once ten ads have been watched.
     */
    override fun isShowGoldPot() = RewardAdHandle.getInstance().watchedCount >= 10

    /**
     * Same path as requestCutCharge. This answer goes to onPullNewUser, and that one goes to
     * onPullNewBalance.
     */
    override fun requestPullNew() = load({ ask(PULL_NEW, InviteResponnse::class.java) }) { onPullNewUser(it) }

    override fun commitInviteCode(commitCode: String, inviteCode: String?) = load({
        // Both codes go in as parameters beside user_id; inviteCode may be null.
        ask("/xchat/user/userApi/CommitInviteCode", InviteResponnse::class.java, "commit_code" to commitCode, "invite_code" to inviteCode)
    }) { onCommitInviteCode(it) }

    override fun requestCutCharge() = load({ ask(PULL_NEW, InviteResponnse::class.java) }) { onPullNewBalance(it) }

    override fun requestLuckyGameState() = load({ ask("/xchat/game/gameApi/GetLuckyGameState", JsonObject::class.java) }) {
        // Reads enable and click from the JSON answer as booleans.
        onLuckyGameState(it.get("enable").asBoolean, it.get("click").asBoolean)
    }

    /**
     * Fire and forget: the answer is read as Any, and the view callback is empty.
     */
    override fun reportLuckyGameClick() = load<Any?>({ ask("/xchat/game/gameApi/ReportLuckyGameClick", Any::class.java) }) {}

    /**
     * Unhooks the view; load calls back only while a view is set.
     */
    override fun release() = detachView()

    private companion object {
        const val PULL_NEW = "/xchat/user/userApi/GetPullNewInfo"
    }
}
