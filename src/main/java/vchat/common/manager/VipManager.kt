/*
 * Fetches the user's VIP details from the server as VipInfo and posts VipChangeEvent on EventBus
 * so that listening screens reload them. The single VipManager is created on first use of
 * instance. A VipChangeEvent made with no arguments carries an empty VipInfo, whose isVip is false
 * and whose counts are all 0.
 */
package vchat.common.manager

import com.google.gson.annotations.SerializedName
import com.kevin.core.http.net.RestClient
import org.greenrobot.eventbus.EventBus

/**
 * The signed-in user's VIP state and diamonds, as the server keeps them.
 */
class VipManager private constructor() {
    companion object {
        @JvmStatic
        val instance: VipManager by lazy { VipManager() }
    }

    /**
     * vipTime is the VIP time left in seconds (0: no VIP); expireState 1 means it ends soon;
     * freeCallCount the VIP's free calls left; matchId the user's running video match.
     */
    class VipInfo(
        @SerializedName("vip_time") val vipTime: Long,
        @SerializedName("expire_state") val expireState: Int,
        @SerializedName("diamond") val diamond: Long,
        @SerializedName("free_call_count") val freeCallCount: Int = 0,
        @SerializedName("match_id") val matchId: Long = 0
    ) {
        /**
         * For example, vipTime 3600 counts as VIP, while 0 or a negative value does not.
         */
        val isVip: Boolean get() = vipTime > 0
    }

    /**
     * Asks the server; call it off the main thread.
     */
    fun getVipInfo(): VipInfo = RestClient.builder().url("/xchat/vip/vipApi/GetVipInfo")
        .params("user_id", UserManager.getInstance().user.userId).build(VipInfo::class.java).execute()

    /**
     * Tells the screens that show VIP or diamonds to load them again.
     */
    fun refreshVipInfo() = EventBus.getDefault().post(VipChangeEvent())
}

/**
 * The user's VIP state or diamonds changed; a purchase tells whether it was paid, whether the user
 * became VIP and the new VIP info.
 */
class VipChangeEvent @JvmOverloads constructor(
    val isPaySuccess: Boolean = false,
    val isBecomeVip: Boolean = false,
    val info: VipManager.VipInfo = VipManager.VipInfo(0, 0, 0)
)
