/*
 * Drives the contacts home screen: a newbie/nearby tab pager topped by entry icons, a filter menu,
 * an ad chest, a cycling anchor button that opens an invite-call dialog, and a recommended-anchor
 * row. initViews builds the views, registers on EventBus and fires presenter requests; results
 * return through the contract view callbacks, and main-thread EventBus events trigger more
 * requests or refreshes. callee and videoUrl feed the dialog's answer button, iconCycleIndex keeps
 * dialog and button icons matched, and anchorUserId links the free-call dialog, result and
 * call-end event. onDestroy stops the icon cycle and unregisters from EventBus.
 */
package vchat.contacts.main

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.innotech.deercommon.utils.StatusBarUtil
import com.kevin.core.app.AppManager
import com.kevin.core.app.KlCore
import com.kevin.core.imageloader.FaceImageView
import com.kevin.core.utils.DateUtil
import com.kevin.core.utils.DensityUtil
import com.kevin.core.utils.LogUtil
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import kotlinx.android.synthetic.main.main_content_fragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import vchat.common.ad.reward.RewardAdHandle
import vchat.common.ad.reward.RewardAdManager
import vchat.common.analytics.Analytics
import vchat.common.call.CallPresenter
import vchat.common.clickWithTrigger
import vchat.common.constant.NormalContent
import vchat.common.entity.AnchorResponse
import vchat.common.entity.InviteResponnse
import vchat.common.entity.LiveShowConfig
import vchat.common.entity.LureInfo
import vchat.common.entity.McnRec
import vchat.common.entity.NightClubConfig
import vchat.common.entity.ProductInfo
import vchat.common.entity.response.ConfigInfo
import vchat.common.event.Ad10CountChangeEvent
import vchat.common.event.CutChargeEvent
import vchat.common.event.GotAdsEvent
import vchat.common.event.LureDialogEvent
import vchat.common.event.PullNewEvent
import vchat.common.event.VideoCallEndEvent
import vchat.common.greendao.user.User
import vchat.common.helper.PermissionHelper
import vchat.common.live.NightClubManager
import vchat.common.lure.LureManager
import vchat.common.manager.ConfigManager
import vchat.common.manager.CountryManager
import vchat.common.manager.InviteNewManager
import vchat.common.manager.LocalH5Provider
import vchat.common.manager.SchemeManager
import vchat.common.manager.UserManager
import vchat.common.manager.VipChangeEvent
import vchat.common.manager.VipManager
import vchat.common.video.VideoMatchManager
import vchat.common.web.view.WebActivity
import vchat.common.widget.CommonToast
import vchat.common.widget.dialog.DialogBtnListener
import vchat.common.widget.dialog.PullNewDialog
import vchat.common.widget.dialog.VerticalTipsDialog
import vchat.common.widget.dialog.VipBonusDialog
import vchat.common.widget.main.MainTabLangView
import vchat.contacts.R
import vchat.contacts.lure.LureDialog
import vchat.contacts.main.filter.CountryListActivity
import vchat.contacts.main.filter.Filter
import vchat.contacts.main.filter.FilterDialog
import vchat.contacts.main.filter.getFilterLiveData
import vchat.contacts.main.filter.getFilterUserId
import vchat.contacts.main.filter.getSavedFilter
import vchat.contacts.main.filter.saveFilter
import vchat.contacts.main.filter.saveFilterUserId
import vchat.contacts.match.NightClubActivity
import vchat.contacts.match.NightClubPresenter
import vchat.contacts.match.contract.NightClubContract
import vchat.contacts.recommended.RcmdBaseFragment

class MainContentFragment : RcmdBaseFragment<MainFilterContract.Presenter>(),
    MainFilterContract.View, NightClubContract.View {
    /**
     * Dialog most recently built by showPullNewDialog; onPullNewBalance dismisses it once the
     * balance drops to zero or below.
     */
    private var pullNewDialog: PullNewDialog ?= null
    /**
     * Set together with callee from a response with a positive balance; the dialog's answer button
     * starts a video call only when this is non-empty and callee is non-null.
     */
    private var videoUrl:String ?= null
    private var callee:User?= null
    /**
     * Copied from each vip info result and handed on to VideoMatchManager.
     */
    private var matchId: Long = 0
    /**
     * Set by a scheme of type 1 or by a LureDialogEvent; onLureInfo consumes it and clears it.
     */
    private var pendingLure = false  //是否打开弹窗
    /**
     * Ad chest icon; every use goes through ?. so a layout without R.id.ad_enter just skips the ad
     * UI.
     */
    private var adEnterView: FaceImageView? = null
    /**
     * Becomes true only when initAd runs while ads are enabled, which is what lets a later
     * GotAdsEvent retry setup.
     */
    private var adInitialized = false
    /**
     * Last lure info delivered to onLureInfo, possibly null; a LureDialogEvent reuses it instead
     * of asking the presenter again.
     */
    private var currentLureInfo: LureInfo? = null
    /**
     * Read once from the config in initView; showHeaderBanners walks it to bind the two header
     * entries.
     */
    private var headerBannerSettings: MutableList<ConfigInfo.HeaderBannerSetting>? = null
    /**
     * Set by showHeaderBanners; onLuckyGameState only rebinds main_tab_lang2 once this is
     * non-null.
     */
    private var currentNightClubConfig: NightClubConfig? = null
    /**
     * Index of the icon iconCycleTask last put on the anchor button; showPullNewDialog uses it to
     * pick the matching dialog image.
     */
    private var iconCycleIndex = 0
    /**
     * Kept in step with onPause and onResume; a closing reward ad does not preload the next one
     * while this is true.
     */
    private var isPaused = false
    private var lureDialog: LureDialog? = null
    /**
     * Anchor chosen in the VipBonusDialog; used to start the free call and to recognise that
     * call's end event.
     */
    private var anchorUserId = 0L
    private var vipBonusDialog: VipBonusDialog? = null
    /**
     * Last balance from onPullNewBalance. It starts at 1.0, so the dialog's dismiss listener
     * restores the button before any balance has arrived.
     */
    private var anchorLastEpisode = 1.0
    /**
     * While true, each time the fragment becomes visible to the user the current tab is reset to
     * 0.
     */
    private var firstVisible: Boolean? = true

    /**
     * Pairs each "_t" icon shown on the button with the image used in the dialog. mapOf keeps
     * insertion order, so keys.toList() and values.toList() line up index by index: index 2 gives
     * icon_beauty3_t on the button and icon_beauty3 in the dialog.
     */
    private val iconMap = mapOf(
        R.mipmap.icon_beauty_t to R.mipmap.icon_beauty,
        R.mipmap.icon_beauty2_t to R.mipmap.icon_beauty2,
        R.mipmap.icon_beauty3_t to R.mipmap.icon_beauty3,
        R.mipmap.icon_beauty4_t to R.mipmap.icon_beauty4,
        R.mipmap.icon_beauty5_t to R.mipmap.icon_beauty5,
        R.mipmap.icon_beauty6_t to R.mipmap.icon_beauty6,
        R.mipmap.icon_beauty7_t to R.mipmap.icon_beauty7

    )

    private val recommendAdapter by lazy {
        object :
            BaseQuickAdapter<AnchorResponse, BaseViewHolder>(R.layout.adapter_recommend_item) {
            /**
             * A null holder binds nothing; an is_online of exactly 1 gives a green dot and
             * "Online", any other value, or a null item, gives a gray dot and "Offline".
             */
            override fun convert(helper: BaseViewHolder?, item: AnchorResponse?) {
                helper?.let {
                    val avatar = it.getView<FaceImageView>(R.id.fvAnchor)
                    avatar?.loadUrl(item?.avatar)
                    helper.setText(R.id.tvAnchorName, item?.nickname)
                    val status = it.getView<View>(R.id.vStatus)
                    val statusText = it.getView<TextView>(R.id.tvOnline)
                    if (item?.is_online == 1) {
                        statusText?.text = "Online"
                        val mgb = ContextCompat.getDrawable(
                            requireActivity(),
                            R.drawable.common_circle_green_bg
                        )
                        status?.background = mgb
                    } else {
                        val mgb = ContextCompat.getDrawable(
                            requireActivity(),
                            R.drawable.common_circle_gray_bg
                        )
                        status?.background = mgb
                        statusText?.text = "Offline"
                    }
                }
            }
        }
    }
    /**
     * One lazily built instance is kept, so onActivityResult can push the chosen countries back
     * into the same dialog that launched the country list.
     */
    private val filterDialog by lazy { FilterDialog(context) }

    companion object {
        /**
         * Request code used when starting CountryListActivity and matched again in
         * onActivityResult.
         */
        const val COUNTRY_REQUEST_CODE = 200
    }

    override fun createPresenter(): MainFilterContract.Presenter {
        return MainFilterPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.main_content_fragment
    }

    /**
     * initView runs first and already fires presenter requests; EventBus registration here pairs
     * with the unregister in onDestroy. The two invite codes read afterwards are only logged.
     */
    override fun initViews(view: View?) {
        super.initViews(view)
        initView(view)
        EventBus.getDefault().register(this)
        var selfInviteCode = InviteNewManager.getInviteCode()
        var commitCode = InviteNewManager.getCommitCode()
        LogUtil.debug("morgan", "init=" + commitCode + selfInviteCode)
    }

    override fun onBeforeInitPresenter() {
        super.onBeforeInitPresenter()
        // CallPresenter must be registered here, because several handlers fetch it with
        // getExtendPresenter.
        registerExtendPresenter(NightClubPresenter())
        registerExtendPresenter(CallPresenter())
    }

    /**
     * Wires every header entry, applies scheme and user-type visibility rules, then issues the
     * first presenter requests.
     */
    private fun initView(view: View?) {
        val filter = view?.findViewById<View>(R.id.menu)
        val rootView = view?.findViewById<View>(R.id.root_view)
        val realyGroup = view?.findViewById<View>(R.id.realy_group)
        val oldGroup = view?.findViewById<View>(R.id.old_group)
        val nightClubOld = view?.findViewById<View>(R.id.night_club_old)
        adEnterView = view?.findViewById(R.id.ad_enter)

        // Default icons; showHeaderBanners and onLuckyGameState may replace them once config and
        // game state arrive.
        main_tab_lang1?.apply {
            setIcon(R.mipmap.ic_video_quick_date_lang)
        }

        //幸运抽奖图标
        main_tab_lang2?.apply {
            setIcon(R.mipmap.ic_lucke_games)
        }

        // Navigates to the matching route only after camera, microphone and storage groups are
        // granted; a failure is swallowed by an empty listener.
        main_tab_lang1?.setOnClickListener {
            //快速视频约会
            val permission = PermissionHelper(activity)
            permission.setSuccessListener(PermissionHelper.PermissionSuccessListener { ARouter.getInstance().build("/video/match/matching").navigation() })
            permission.setFailListener(PermissionHelper.PermissionFailListener { _, _, _ -> })
            permission.requestPermissions(
                "android.permission-group.CAMERA",
                "android.permission-group.MICROPHONE", "android.permission-group.STORAGE"
            )
        }
        // Default target; onLuckyGameState later replaces this listener once the night-club config
        // is known.
        main_tab_lang2?.setOnClickListener {
            LocalH5Provider.getInstance().openLuckyGames(activity, "", "109")
        }

        val configInfo = ConfigManager.getInstance().config
        headerBannerSettings = configInfo.headerBannerSetting
        // Top padding equals the status bar height so content starts below it; the bottom keeps
        // 56dp free.
        rootView?.setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, DensityUtil.dp2px(context, 56f))

        // On success tracks the entry and opens NightClubActivity; a failure goes to
        // NightClubPermissionFail, which ignores it.
        nightClubOld?.setOnClickListener {
            val permission = PermissionHelper(activity)
            permission.setSuccessListener(object : PermissionHelper.PermissionSuccessListener {
                override fun onSuccess(action: String?) {
                    Analytics.getInstance().trackEvent("140")
                    startActivity(Intent(activity, NightClubActivity::class.java))
                }
            })
            permission.setFailListener(NightClubPermissionFail)
            permission.requestPermissions(
                "android.permission-group.CAMERA",
                "android.permission-group.MICROPHONE", "android.permission-group.STORAGE"
            )
        }
        mTabLayout.setPadding(DensityUtil.dp2px(context, 16f), 0, DensityUtil.dp2px(context, 10f), 0)
        // Only asks the presenter for filter data; the dialog itself is opened later in onDataGet.
        filter?.setOnClickListener {
            presenter.loadFilterData()
            Analytics.getInstance().trackEvent("113")
        }
        // The filter menu shows on the first tab only; onTabChanged keeps this in step as the
        // pager moves.
        filter?.visibility = if (mViewPager.currentItem == 0) View.VISIBLE else View.GONE
        LogUtil.info("robin_mainad", "create initAd")
        // Does nothing lasting if ads are not enabled yet; GotAdsEvent calls initAd again when the
        // ad config arrives.
        initAd()

        // Type 0 switches the pager to the second tab after 2000 ms, type 1 defers opening the
        // lure dialog until lure info arrives, other types do nothing; the scheme is cleared
        // either way so it is handled only once.
        if (SchemeManager.getInstance().hasScheme()) {
            val type = SchemeManager.getInstance().type
            if (type == 0) {
                mViewPager.postDelayed({ mViewPager.currentItem = 1 }, 2000)
            } else if (type == 1) {//直接打开弹窗
                pendingLure = true
            }
            SchemeManager.getInstance().clear()
        }

        // presenter.startLive runs only when all three permission groups are granted; failures go
        // to LiveEntryPermissionFail, which ignores them.
        ivLive.setOnClickListener {
            val permission = PermissionHelper(activity)
            permission.setSuccessListener(object : PermissionHelper.PermissionSuccessListener {
                override fun onSuccess(action: String?) {
                    presenter.startLive()
                }
            })
            permission.setFailListener(LiveEntryPermissionFail)
            permission.requestPermissions(
                "android.permission-group.CAMERA",
                "android.permission-group.MICROPHONE", "android.permission-group.STORAGE"
            )
        }

        val userinfo = UserManager.getInstance().user
        // MCN users get the top panel with the pull-new animation, started from frame 0, and
        // neither entry group; decoding errors are ignored. Other users get the new or old group
        // by the show_video_match_banner flag, with INVISIBLE keeping the new group's space.
        if (userinfo.isMcnUser) {
            realyGroup?.visibility = View.GONE
            oldGroup?.visibility = View.GONE
            rlTop?.visibility = View.VISIBLE
            SVGAParser(activity).decodeFromAssets("pull_new.svga", object : SVGAParser.ParseCompletion {
                @RequiresApi(Build.VERSION_CODES.P)
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    iv_start_live?.setVideoItem(videoItem)
                    iv_start_live?.stepToFrame(0, true)
                }

                override fun onError() {
                }
            })
        } else {
            if (ConfigManager.getInstance().config.show_video_match_banner) {
                realyGroup?.visibility = View.VISIBLE
                oldGroup?.visibility = View.GONE
            } else {
                realyGroup?.visibility = View.INVISIBLE
                oldGroup?.visibility = View.VISIBLE
            }
        }

        presenter.requestLureInfo()
        presenter.requestNightClubConfig()
        presenter.requestLiveShowConfig()

        presenter.requestVipInfo()
        // This later block can override the visibility set above: a charging non-MCN user whose
        // config shows the new banner first gets realyGroup VISIBLE, then GONE here while the
        // recommendation list loads.
        val user = UserManager.getInstance().user
        user?.let {
            if (it.isChargeUser && !it.isMcnUser) {
                //充值用户
                presenter.requestMcnRecommend()
                realyGroup?.visibility = View.GONE
            } else if (!it.isChargeUser && !it.isMcnUser) {
                //新用户
                realyGroup?.visibility = View.VISIBLE
                gpRecommend?.visibility = View.GONE
            } else if (it.isMcnUser) {
                gpRecommend?.visibility = View.GONE
            }
        }

        rv_recommend.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            adapter = recommendAdapter
        }

        // Reloads the recommended anchors; the result lands in onMcnRecommend.
        iv_refresh.setOnClickListener {
            presenter.requestMcnRecommend()
        }

        // Tapping a recommended anchor starts a call to that anchor's userId.
        recommendAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = recommendAdapter?.getItem(position)
            item?.apply {
                val anchorUId = userId
                // The lookup relies on CallPresenter being registered in onBeforeInitPresenter.
                val callPresenter = getExtendPresenter(CallPresenter::class.java)
                callPresenter.startCall(anchorUId, false, 0, null, "6")
            }
        }
    }

    /**
     * User type 2 always gets the contribute icon; any other type gets the lucky-draw icon when
     * the gold pot is shown and the gift icon otherwise. With ads disabled the chest is hidden.
     */
    private fun updateAdIcon(isShowGlodPot: Boolean) {
        if (presenter.isAdEnabled()) {
            LogUtil.info("robin_mainad", "显示宝箱")
            adEnterView?.visibility = View.VISIBLE
            val userType = UserManager.getInstance().user.type
            if (userType == 2) {
                adEnterView?.loadRes(R.mipmap.contribute_icon)
            } else {
                if (isShowGlodPot) {
                    adEnterView?.loadRes(R.mipmap.play_lucky_draw)
                } else {
                    adEnterView?.loadRes(R.mipmap.ad_gifts)
                }
            }
        } else {
            LogUtil.info("robin_mainad", "不显示宝箱")
            adEnterView?.visibility = View.GONE
        }

    }

    /**
     * Only the stored balance changes for a positive value; zero or below closes the dialog, hides
     * the anchor entry and stops the icon cycle.
     */
    override fun onPullNewBalance(res: InviteResponnse?) {
        res ?: return
        anchorLastEpisode = res.balance
        if (res.balance <= 0) {
            pullNewDialog?.dismiss()
            llAnchor?.visibility=View.GONE
            iv_start_live?.visibility=View.GONE
            iv_start_live?.removeCallbacks(iconCycleTask)
        }
    }
    /**
     * A positive balance means the submitted invite code was accepted, so the stored commit code
     * is cleared and the anchor entry is shown; zero or below hides it.
     */
    override fun onCommitInviteCode(res: InviteResponnse?) {
        res ?: return
        LogUtil.debug("morgan", "onCommitInviteCode res=" + res)
        if (res.balance > 0) {
            InviteNewManager.clearCommitCode()
            LogUtil.debug("morgan", "getKeyShowFirst() res=" + PullNewDialog.getKeyShowFirst() + " =" + !SPUtils.getInstance().getBoolean(PullNewDialog.getKeyShowFirst()))
            // The dialog opens by itself only the first time this preference flag is unset;
            // afterwards it opens only from the anchor entry's click.
            if (!SPUtils.getInstance().getBoolean(PullNewDialog.getKeyShowFirst())) {
                showPullNewDialog(iv_start_live)
                SPUtils.getInstance().put(PullNewDialog.getKeyShowFirst(), true)
            }

            llAnchor?.apply {
                clickWithTrigger(500L) {
                    showPullNewDialog(iv_start_live)
                }
            }
            iv_start_live?.visibility = View.VISIBLE
            llAnchor?.visibility = View.VISIBLE
            callee = res.callee
            videoUrl = res.video_url


            val userinfo = UserManager.getInstance().user
            if (userinfo != null) {
                if (userinfo.isMcnUser) {
                } else {
                    // Removing before posting keeps a single cycle running; otherwise two chains
                    // would each re-post every 6 seconds.
                    iv_start_live?.removeCallbacks(iconCycleTask)
                    iv_start_live?.post(iconCycleTask)
                }
            }
        } else {
            llAnchor?.visibility = View.GONE
            iv_start_live.removeCallbacks(iconCycleTask)
        }
    }

    /**
     * Saved filters belong to one user id: when another user is logged in, the saved filter is
     * reset to defaults and re-tagged before the dialog reads it.
     */
    override fun onDataGet(dataList: List<CountryManager.Country>, vipInfo: VipManager.VipInfo?) {
        //判断验证过的用户和当前的用户不是同一个，清除验证
        if (getFilterUserId() != UserManager.getInstance().user.userId) {
            saveFilter(Filter())
            saveFilterUserId(UserManager.getInstance().user.userId)
        }
        val filter = getSavedFilter()
        filterDialog.setData(
            vipInfo?.isVip == true, filter, dataList,
            object :
                FilterDialog.CallBack {
                override fun onCountryClick(list: ArrayList<Int>) {
                    CountryListActivity.start(this@MainContentFragment, COUNTRY_REQUEST_CODE, list)
                }

                override fun onVipClick() {
                    filterDialog.dismiss()
                    LocalH5Provider.getInstance().openVipCenter(mContext, "Vip Center", "?from=5")
                }

                // The confirmed values are written into the loaded filter object before the VIP
                // check decides what is posted and saved.
                override fun onConfirm(newFilter: Filter) {
                    filter.gender = newFilter.gender
                    filter.minAge = newFilter.minAge
                    filter.countries = newFilter.countries
                    filter.maxAge = newFilter.maxAge
                    // VIPs get a copy with its own country HashSet, so the posted and saved filter
                    // shares no set with filter. Non-VIPs have the filter reset to defaults, the
                    // default is posted, and a subscribe prompt is shown.
                    if (vipInfo?.isVip == true) {
                        val filterResult = filter.copy()
                        filterResult.countries = HashSet()
                        filterResult.countries.addAll(filter.countries)

                        getFilterLiveData().postValue(filterResult)
                        saveFilter(filterResult)
                    } else {
                        saveFilter(Filter())
                        getFilterLiveData()
                            .postValue(getSavedFilter())
                        VerticalTipsDialog.builder().apply {
                            setTitleRes(vchat.common.R.string.subscribe_to_free)
                            setContent(getString(vchat.common.R.string.subscribe_hint_for_filter))
                            setShowConfirm(true)
                            setConfirmTextRes(vchat.common.R.string.subscribe_vip)
                            setIcon(vchat.common.R.mipmap.icon_vip)
                            setConfirmBackground(vchat.common.R.drawable.common_vip_cornor22_bg)
                            setCancelBackground(vchat.common.R.drawable.common_shape_bg_dialog_left)
                            setConfirmTextColor(0xFFFD4109.toInt())
                            setTitleSize(16)
                            setContentSize(16)
                            setContentColor(0xFF212121.toInt())
                            setConfirmTextColor(0xFFFD4109.toInt())
                            setOnConfirmListener(
                                object : DialogBtnListener<VerticalTipsDialog> {
                                    override fun onBtnClick(
                                        dialog: VerticalTipsDialog,
                                        v: View?
                                    ): Boolean {
                                        LocalH5Provider.getInstance()
                                            .openVipCenter(mContext, "Vip Center", "?from=5")
                                        return false
                                    }
                                }
                            )
                        }.build(context).show()
                    }
                    filterDialog.dismiss()
                }
            }
        )
        filterDialog.show()

    }

    override fun onJoinNightClub() {
    }

    /**
     * With ads disabled it returns before attaching any listener, so the chest stays inert. Type 2
     * users open the rank page, gold-pot users open the gold pot, everyone else gets a reward ad.
     */
    fun setupAdClick() {
        if (!presenter.isAdEnabled()) return
        adEnterView?.setOnClickListener {
            val userType = UserManager.getInstance().user.type
            if (userType == 2) {
                LocalH5Provider.getInstance().openUrl(
                    context, ConfigManager.getInstance().config.h5.rankUrl,
                    "100"
                )
            } else {
                if (presenter.isShowGoldPot()) {
                    Analytics.getInstance().trackEvent("203")
                    LocalH5Provider.getInstance().openGoldPot(activity, "", "100")
                } else {
                    Analytics.getInstance().trackEvent("202")
                    RewardAdHandle.getInstance().showRewardAd(
                        activity,
                        object : RewardAdManager.IRewardAd {
                            override fun onAdEmpty(i: Int) {
                                CommonToast.show(KlCore.getContext().getString(R.string.diamond_coming))
                            }

                            override fun onAdError(i: Int) {
                                CommonToast.show(KlCore.getContext().getString(R.string.diamond_coming))
                            }

                            // The next ad is preloaded only if the host activity is alive, the
                            // fragment is not paused and it is visible to the user.
                            override fun onAdClose(i: Int) {
                                val activity = this@MainContentFragment.activity
                                if (activity == null || activity.isFinishing || isPaused) return
                                if (userVisibleHint) {
                                    RewardAdManager.getInstance().loadAd(activity, 10)
                                }
                            }

                            // The reward is reported only when the ad reports it as earned.
                            override fun onReward(isGetReward: Boolean, rewardId: String, type: Int) {
                                if (!isGetReward) return
                                RewardAdHandle.getInstance().reportReward(
                                    activity,
                                    10, rewardId
                                )
                            }

                            override fun onFailed(i: Int) {
                                CommonToast.show(KlCore.getContext().getString(R.string.diamond_coming))
                            }
                        }
                    )

                }

            }

        }
    }

    /**
     * A null response, null list or empty list hides the recommendation group; a non-empty list
     * fills the adapter and hides the new entry group in its place.
     */
    override fun onMcnRecommend(res: McnRec?) {
        if (res?.list == null || res.list.isEmpty()) {
            gpRecommend.visibility = View.GONE
        } else {
            recommendAdapter.setNewData(res.list)
            gpRecommend.visibility = View.VISIBLE
            realy_group?.visibility = View.GONE
        }
    }

    override fun onQuitNightClub() {
    }

    /**
     * Maps the returned ids back to Country objects from the presenter's list. Without that list
     * nothing changes; ids missing from it are dropped, so ids [3, 7] against a list holding only
     * 3 select one country.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == COUNTRY_REQUEST_CODE && data != null) {
            //选择国家列表结果
            val allCountries = presenter.getCountryList() ?: return
            val selectedCountries = HashSet<CountryManager.Country>()
            val ids = CountryListActivity.getSelectedIds(data)
            val idSets = ids.toSet()
            allCountries.forEach { country ->
                if (idSets.contains(country.id)) {
                    selectedCountries.add(country)
                }
            }
            filterDialog.setCountries(allCountries, selectedCountries)
        }
    }

    /**
     * Exposes the fixed button-to-dialog icon pairs.
     */
    fun getIconMap(): Map<Int, Int> = iconMap

    /**
     * Exposes the shared cycle task so callers can post or remove it on a view.
     */
    fun getIconCycleTask(): Runnable = iconCycleTask

    // 初始化广告 initAd
    fun initAd() {
        LogUtil.info("robin_mainad", "准备initAd")
        // Both initView and GotAdsEvent call it. Once it has run with ads enabled, every later
        // call returns here.
        if (adInitialized) {
            return
        }
        LogUtil.info("robin_mainad", "init")

        updateAdIcon(presenter.isShowGoldPot())
        setupAdClick()
        // The reward ad is preloaded only when the chest leads to a reward ad rather than the gold
        // pot.
        if (!presenter.isShowGoldPot()) {
            RewardAdManager.getInstance().preload(activity)
        }
        // While ads stay disabled the flag remains false, so a later GotAdsEvent runs the whole
        // setup again.
        adInitialized = presenter.isAdEnabled()
    }

    //  更新 iconIndex

    fun setIconIndex(index: Int) {
        iconCycleIndex = index
    }

    /**
     * The badge flag always applies. Key 1 sets the quick-date icon; key 3 sets the lucky-games
     * icon and shows a badge of 1 unless the lucky game was opened today, as recorded under
     * show_luck_game_time; other keys change only the badge flag.
     */
    fun bindHeaderBanner(
        bean: ConfigInfo.HeaderBannerSetting,
        view: MainTabLangView,
        config: NightClubConfig
    ) {
        view.setIsShowNum(bean.isBadge_show)
        when (bean.key) {
            1 -> {
                view.setIcon(R.mipmap.ic_video_quick_date_lang)
            }
            3 -> {
                view.setIcon(R.mipmap.ic_lucke_games)
                if (!DateUtil.isSameDay(
                        SPUtils.getInstance().getLong("show_luck_game_time"),
                        System.currentTimeMillis()
                    )
                ) {
                    view.setNumber(1)
                }
            }
        }
    }

    /**
     * Every VIP change rechecks the lure; a successful payment also closes any lure dialog and
     * refreshes the chest icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun VipChange(event: VipChangeEvent) {
        LogUtil.info("alex_vipchange", "充值成功" + event.isPaySuccess)

        LureManager.getInstance().checkLure(activity)
        if (event.isPaySuccess) {
            lureDialog?.dismissAllowingStateLoss()
            updateAdIcon(presenter.isShowGoldPot())
        }
        val vipInfo = event.info
        // Free calls left after just becoming VIP swap the cycling button for a fixed image whose
        // click asks for a free-call anchor, and fetch one at once unless the free-call flag was
        // set when a free call ended.
        if (vipInfo.freeCallCount > 0 && event.isBecomeVip) {
            iv_start_live.removeCallbacks(iconCycleTask)
            llAnchor.visibility = View.VISIBLE
            iv_start_live.setVideoItem(null)
            iv_start_live.visibility = View.VISIBLE
            iv_start_live.setImageResource(R.mipmap.icon_woman)
            llAnchor.clickWithTrigger {
                presenter.requestFreeVideoMcn()
            }
            if (!SPUtils.getInstance().getBoolean(VipBonusDialog.getFreeCallKey())) {
                presenter.requestFreeVideoMcn()
            }
        } else if (vipInfo.freeCallCount > 0) {
            iv_start_live.removeCallbacks(iconCycleTask)
            llAnchor.visibility = View.VISIBLE
            iv_start_live.setVideoItem(null)
            iv_start_live.visibility = View.VISIBLE
            iv_start_live.setImageResource(R.mipmap.icon_woman)
            llAnchor.clickWithTrigger {
                presenter.requestFreeVideoMcn()
            }
        } else if (vipInfo.isVip && vipInfo.freeCallCount <= 0) {
            llAnchor.visibility = View.GONE
            iv_start_live.visibility = View.GONE
        }
        // Becoming VIP or paying switches non-MCN users to the recommendation row; vip info is
        // then always requested again.
        if ((event.isBecomeVip || event.isPaySuccess) && !UserManager.getInstance().user.isMcnUser) {
            presenter.requestMcnRecommend()
            realy_group?.visibility = View.GONE
        }

        presenter.requestVipInfo()
    }

    override fun onRefreshPullNew() {
        presenter.requestPullNew()
    }

    /**
     * A null response or null user changes nothing. MCN users get the H5 link when mcn_switch is 1
     * and lose the entry otherwise.
     */
    override fun onPullNewUser(data: InviteResponnse?) {
        if (data != null) {
            val user = UserManager.getInstance().user
            if (user != null) {
                if (user.isMcnUser) { //mcn
                    if (data.mcn_switch != null && data.mcn_switch == 1) {
                        llAnchor?.apply {
                            clickWithTrigger(500L) {
                                WebActivity.open(activity, data.h5_url)
                            }
                        }
                    } else {
                        iv_start_live?.stopAnimation()
                        iv_start_live?.visibility = View.GONE
                        llAnchor?.visibility = View.GONE
                    }
                } else {
                    // Non-MCN users start from the first button icon; a positive balance stores
                    // the call target, shows the entry and restarts the cycle.
                    iv_start_live.setImageResource(R.mipmap.icon_beauty_t)
                    if (data.balance > 0) {
                        iv_start_live?.visibility = View.VISIBLE
                        llAnchor?.visibility = View.VISIBLE
                        callee = data.callee
                        videoUrl = data.video_url

                        llAnchor?.apply {
                            clickWithTrigger(500L) {
                                showPullNewDialog(iv_start_live)
                            }
                        }
                        iv_start_live?.removeCallbacks(iconCycleTask)
                        iv_start_live?.post(iconCycleTask)
                    } else {
                        // With no balance, a stored commit code is cleared before it is submitted,
                        // so it is not sent a second time on the next pull-new.
                        var inviteCode = InviteNewManager.getInviteCode()
                        var commitCode = InviteNewManager.getCommitCode()
                        LogUtil.debug("morgan", "doCommitInviteCode=" + commitCode)
                        if (!commitCode.isNullOrEmpty()) {
                            InviteNewManager.clearCommitCode()
                            presenter.commitInviteCode(commitCode, inviteCode)
                        }
                    }
                }
            }
        }
    }

    /**
     * Header icon and click target change only after showHeaderBanners has stored a config: enable
     * picks free diamonds and the gold pot, otherwise lucky games. The old-style icon's listener
     * is set in both cases.
     */
    override fun onLuckyGameState(enable: Boolean, click: Boolean) {
        if (currentNightClubConfig != null) {
            if (enable) {
                main_tab_lang2
                    .setIcon(R.drawable.ic_free_diamonds)
                luckygame_icon_old
                    ?.setImageResource(R.mipmap.ic_free_diamonds_img)
            } else {
                main_tab_lang2
                    .setIcon(R.drawable.ic_luck_games)
                luckygame_icon_old
                    ?.setImageResource(R.mipmap.ic_lucky_games_img)
            }

            main_tab_lang2?.setOnClickListener {
                LogUtil.debug("jordan", enable.toString())
                Analytics.getInstance().trackEvent("151")
                main_tab_lang2
                    .setNumber(0)
                // Opening the game clears the badge and stores the time that bindHeaderBanner
                // compares with today.
                SPUtils.getInstance().put("show_luck_game_time", System.currentTimeMillis())
                if (enable) {
                    LocalH5Provider.getInstance().openGoldPot(context, "", "109")
                } else {
                    LocalH5Provider.getInstance().openLuckyGames(activity, "", "109")
                }
                presenter.reportLuckyGameClick()
            }
        }

        if (click) {
            if (enable) {
                Analytics.getInstance().trackEvent("160")
            } else {
                Analytics.getInstance().trackEvent("160")
            }
        }
        //兼容旧版本的ui
        luckygame_icon_old?.setOnClickListener {
            LogUtil.debug("jordan", enable.toString())
            Analytics.getInstance().trackEvent("151")
            if (enable) {
                LocalH5Provider.getInstance().openGoldPot(context, "", "109")
            } else {
                LocalH5Provider.getInstance().openLuckyGames(activity, "", "109")
            }
            presenter.reportLuckyGameClick()
        }
    }

    /**
     * The dialog image is the iconMap value at iconCycleIndex, so it matches the icon on the
     * button. Showing it hides the button and stops the cycle.
     */
    fun showPullNewDialog(v: View?) {
        var valueList = iconMap.values.toList()
        pullNewDialog = PullNewDialog(requireActivity(), valueList[iconCycleIndex], null, View.OnClickListener {
            //点击接听
            pullNewDialog?.dismiss()
            // Local copies keep the null and empty check and the call on the same values.
            var tempVideoUrl = videoUrl
            var tempCallee = callee
            if(!tempVideoUrl.isNullOrEmpty()&&tempCallee!=null){
                var callPresenter = getExtendPresenter(CallPresenter::class.java)
                callPresenter.startVideoCall(tempCallee,tempVideoUrl,0,"1000")
            }
        })
        pullNewDialog?.show()
        v?.visibility = View.GONE
        v?.removeCallbacks(iconCycleTask)

        pullNewDialog?.setOnDismissListener {
            //取消弹窗
            if (anchorLastEpisode > 0) {
                v?.visibility = View.VISIBLE
                v?.postDelayed(iconCycleTask, 6000)
            }
        }
    }

    /**
     * Re-posts itself every 6000 ms while iv_start_live exists and stops once the view is gone.
     * Its own index survives removals, so a restarted cycle continues where it stopped.
     */
    private val iconCycleTask: Runnable = object : Runnable {
        private var index = 0
        override fun run() {
            val start_live = iv_start_live
            if (start_live != null) {
                start_live.postDelayed(this, 6000)
                var icons = iconMap.keys.toList()
                start_live.setImageResource(icons[index])
                iconCycleIndex = index
                // With seven icons, after showing index 6 the index wraps back to 0.
                index++
                if (index >= icons.size) index = 0
            }
        }
    }

    override fun showLureDialog(info: LureInfo) {
        // Any earlier lure dialog is dismissed first, so this fragment holds at most one.
        lureDialog?.dismissAllowingStateLoss()
        lureDialog = LureDialog(info)
        lureDialog?.showDialog(childFragmentManager)
    }

    override fun getFragmentClass(position: Int): Class<out Fragment> {
        // Position 0 is the newbie list and any other position the nearby list, in the same order
        // as getTabTitles.
        return if (position == 0) {
            NewbieFragment::class.java
        } else {
            NearbyFragment::class.java
        }
    }

    /**
     * Retries ad setup once the ad config arrives; initAd returns early if it already ran with ads
     * enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gotAdsEvent(event: GotAdsEvent) {
        //获取到广告，此时初始化广告
        LogUtil.info("robin_mainad", "获取到广告配置，初始化")
        initAd()
    }

    override fun getTabTitles(): Array<String> {
        val newbie = KlCore.getContext().getString(R.string.newbie_title)
        val nearby = KlCore.getContext().getString(R.string.nearby_title)
        return arrayOf(
            newbie,
            nearby
        )
    }

    /**
     * Only shows the button for MCN users when enabled; a disabled config leaves visibility
     * unchanged.
     */
    override fun onLiveShowConfig(config: LiveShowConfig) {
        if (config.enable) {
            val user = UserManager.getInstance().user
            if (user.isMcnUser) {
                iv_start_live?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Removing the callbacks stops iconCycleTask from re-posting; unregistering matches the
     * register in initViews.
     */
    override fun onDestroy() {
        super.onDestroy()

        iv_start_live?.stopAnimation()
        iv_start_live?.setImageDrawable(null)
        iv_start_live?.removeCallbacks(iconCycleTask)
        EventBus.getDefault().unregister(this)
        presenter?.release()
    }

    /**
     * With no cached info, the presenter is asked and onLureInfo shows the result; otherwise the
     * cached info is shown directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LureDialogEvent) {
        pendingLure = true
        val info = currentLureInfo
        if (info == null) {
            presenter.requestLureInfo()
        } else {
            presenter.showLure(info, true)
        }
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pullCutChargeEvent(event: CutChargeEvent) {
        presenter.requestCutCharge()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pullNewEvent(event: PullNewEvent) {
        presenter.requestPullNew()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onProductInfo(info: ProductInfo?) {
    }

    /**
     * Runs the tab reset only on a transition to visible while firstVisible is true.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        firstVisible?.let {
            if (isVisibleToUser && it) {
                NormalContent.setCurrentTab(0)
            }
        }
    }

    override fun refreshNightClub() {
        NightClubManager.getInstance().refresh()
    }

    override fun onNightClubEnd() {

    }

    override fun onSvgaLoaded(info: SVGAVideoEntity) {
    }

    override fun onNightClubConfig(config: NightClubConfig?) {
    }

    /**
     * The config is stored before the lucky-game state is requested, so onLuckyGameState finds it
     * set. Key 1 binds the quick-date entry, key 3 the lucky-games entry; other keys are skipped.
     */
    override fun showHeaderBanners(config: NightClubConfig) {
        currentNightClubConfig = config
        headerBannerSettings?.indices?.forEach { i ->
            headerBannerSettings?.get(i)?.let {
                when (it.key) {
                    1 -> {
                        bindHeaderBanner(
                            it,
                            main_tab_lang1,
                            config
                        )
                    }
                    3 -> {
                        bindHeaderBanner(
                            it,
                            main_tab_lang2,
                            config
                        )
                    }
                }
            }
        }
        presenter.requestLuckyGameState()
    }

    /**
     * Position 0 is timed as the newbie page, any other position as nearby; onTabHide closes the
     * same page.
     */
    override fun onTabShow(position: Int) {
        super.onTabShow(position)
        if (position == 0) {
            Analytics.getInstance().trackPageStart("11", mapOf("page" to "newbie"))
        } else {
            Analytics.getInstance().trackPageStart("12", mapOf("page" to "nearby"))
        }
    }

    override fun onTabHide(position: Int) {
        super.onTabHide(position)
        if (position == 0) {
            Analytics.getInstance().trackPageEnd("11", mapOf("page" to "newbie"))
        } else {
            Analytics.getInstance().trackPageEnd("12", mapOf("page" to "nearby"))
        }
    }

    override fun onTabChanged(currentPos: Int) {
        super.onTabChanged(currentPos)
        menu?.visibility =
            if (currentPos == 0) View.VISIBLE else View.GONE
    }

    /**
     * Nothing happens without mcn_info or a current activity. The dialog's click stores the anchor
     * id before asking for the free call, so onFreeCallVipInfo knows whom to call.
     */
    override fun onFreeVideoMcn(res: AnchorResponse?) {
        res?.mcn_info?.let { mcnInfo ->
            if (AppManager.getAppManager().currentActivity() == null) {
                return
            }
            vipBonusDialog = VipBonusDialog(
                AppManager.getAppManager().currentActivity(),
                View.OnClickListener {
                    anchorUserId = mcnInfo.userId
                    presenter.requestFreeCall()
                })
            vipBonusDialog?.setToastShow(object : VipBonusDialog.ToastShow {
                override fun onShowToast() {
                    // The hint shows only when the dialog sits over an activity other than this
                    // fragment's host.
                    if (this@MainContentFragment.activity != AppManager.getAppManager().currentActivity()) {
                        CommonToast.showLong("You can start free call on the home page!")
                    }
                }
            })
            vipBonusDialog?.show()
        }
    }

    /**
     * The info is cached even when null; a pending lure is shown only for non-null info but the
     * pending flag is cleared either way.
     */
    override fun onLureInfo(info: LureInfo?) {
        currentLureInfo = info
        if (pendingLure) {
            info?.let { presenter.showLure(it, false) }
            pendingLure = false
        }
    }

    /**
     * With VIP time left, the quick-date badge is cleared; MCN users refresh pull-new, free calls
     * show the fixed free-call button, otherwise the entry is hidden. Without VIP time pull-new is
     * requested. matchId is synced in every case.
     */
    override fun onGotVipInfo(vipInfo: VipManager.VipInfo) {
        if (vipInfo.vipTime > 0L) {
            main_tab_lang1.setNumber(0)
            val user = UserManager.getInstance().user
            if (user.isMcnUser) {
                presenter.requestPullNew()
            } else if (vipInfo.freeCallCount > 0) {
                llAnchor.visibility = View.VISIBLE
                iv_start_live.removeCallbacks(iconCycleTask)
                iv_start_live.setVideoItem(null)
                iv_start_live.setImageResource(R.mipmap.icon_woman)
                iv_start_live.visibility = View.VISIBLE
                llAnchor.clickWithTrigger {
                    presenter.requestFreeVideoMcn()
                }
            } else {
                llAnchor.visibility = View.GONE
                iv_start_live.visibility = View.GONE
            }
        } else {
            presenter.requestPullNew()
        }
        matchId = vipInfo.matchId
        VideoMatchManager.getInstance().setMatchId(matchId)
    }

    /**
     * A remaining free call starts a call to the anchor picked in the VipBonusDialog; none left
     * hides the entry and closes that dialog.
     */
    override fun onFreeCallVipInfo(vipInfo: VipManager.VipInfo) {
        if (vipInfo.freeCallCount > 0) {
            getExtendPresenter(CallPresenter::class.java).startCall(anchorUserId, false, 1, null, "7")
        } else {
            llAnchor.visibility = View.GONE
            iv_start_live.visibility = View.GONE
            vipBonusDialog?.dismiss()
        }
    }

    /**
     * Refreshes the chest icon when the ad count changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun ad10CountChangeEvent(ad10CountChangeEvent: Ad10CountChangeEvent) {
        updateAdIcon(presenter.isShowGoldPot())
    }

    //视讯通话结束
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cutVideoEvent(event: VideoCallEndEvent) {
        LogUtil.debug("cutVideoEvent", "event.uid=" + event.uid + "- calleeUid=" + anchorUserId)
        // Only the end of a free call to the chosen anchor counts; the stored flag keeps VipChange
        // from fetching another free-call anchor automatically.
        if (event.isFreeCall && event.uid == anchorUserId) {
            SPUtils.getInstance().put(VipBonusDialog.getFreeCallKey(), true)
            llAnchor?.visibility = View.GONE
            iv_start_live?.visibility = View.GONE
            vipBonusDialog?.dismiss()
        }
    }

}
