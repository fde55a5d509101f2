package vchat.common.agora

import android.os.SystemClock
import com.google.gson.annotations.SerializedName
import com.kevin.core.http.net.IOriginal
import com.kevin.core.http.net.RestClient
import com.kevin.core.utils.LogUtil
import com.kevin.core.utils.ThreadChecker
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import vchat.common.mvp.IExec
import vchat.common.mvp.LocaleException
import vchat.common.mvp.exec

class VoiceTimeManager private constructor() {
    companion object {

        @JvmStatic
        val instance: VoiceTimeManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            VoiceTimeManager()
        }
    }

    interface VoiceTimeListener {

        fun handleTimeObj(timeObj: TimeObj): Boolean
    }

    class TimeObj(res: VoiceTimeManager.Res) {
        private val startMillis: Long
        private val endMillis: Long
        private val startElapsed: Long
        private val offsetMillis: Long
        val cartoonFileUrl: String
        val recommendEntrance: String

        companion object {
            /**
             * Uses the device's default time zone, unlike formatMillis.
             */
            private val format: SimpleDateFormat by lazy { SimpleDateFormat("HH:mm:ss", Locale.US) }

            fun formatMillis(l: Long): String {
                // No zero padding and no wrap at 24 hours, e.g. 3723000 gives "1:2:3".
                val i0 = l / 1000
                val hour = i0 / 3600
                var i1 = i0 % 3600
                val minute = i1 / 60
                i1 %= 60
                return "$hour:$minute:$i1"
            }
        }

        init {
            startElapsed = SystemClock.elapsedRealtime()
            startMillis = res.data.room_start_time * 1000L
            endMillis = res.data.room_end_time * 1000L
            offsetMillis = res.time * 1000L
            cartoonFileUrl = res.data.cartoon_file_url
            recommendEntrance = res.data.recommend_entrance
            logTimes()
        }

        // Server time advanced by the time elapsed since the config was received
        private fun currentMillis(): Long {
            // elapsedRealtime is monotonic, so changing the device clock does not shift this
            // server-based time.
            return offsetMillis + (SystemClock.elapsedRealtime() - startElapsed)
        }

        fun isInRoomTime(): Boolean {
            val b = startMillis
            val c = endMillis
            // Room start and end are compared as milliseconds since midnight, so the current time
            // is reduced modulo one day (UTC, since it is epoch-based).
            val current = currentMillis() % (24 * 3_600_000L)

            // When end is before start the window crosses midnight, e.g. 20:00 to 02:00, and is
            // open after start or before end.
            return if (c >= b) (b <= current && c >= current) else current.let { c > it || b < it }
        }

        // Time left until the room opens, or until it closes while it is open
        fun getRemainingMillis(): Long {

            val i1 = startMillis
            val i2 = endMillis
            val ms = currentMillis()
            val m = ms % (24 * 3_600_000L)
            return if (i2 >= i1) {
                when {
                    m >= i1 -> when {
                        // Today's window is over, so count to tomorrow's start: 24h - (m - start).
                        m > i2 -> (24 * 3_600_000L) - (m - i1)
                        else -> i2 - m
                    }
                    else -> i1 - m
                }
            } else {
                when {
                    // Open in a window crossing midnight: count through midnight to tomorrow's
                    // end.
                    m >= i1 -> (24 * 3_600_000L) - m + i2
                    m <= i2 -> i2 - m
                    else -> i1 - m
                }
            }
        }

        // Share of the closed period still left before the room opens; 1 while it is open
        fun getProgress(): Float {
            val i1 = startMillis
            val i2 = endMillis
            // Length of the closed period, e.g. start 20:00, end 22:00 gives 24h - 2h = 22h; an
            // end not after start is moved to the next day.
            val i3 = 86400000 - ((if (i2 <= i1) (i2 + 86400000) else i2) - i1)
            return if (isInRoomTime())
                1F
            else {
                (getRemainingMillis().toDouble() / i3.toDouble()).toFloat()
            }
        }

        fun logTimes() {
            LogUtil.log(
                "yaocheng",
                "start[${formatMillis(startMillis)}] end[${formatMillis(endMillis)}] cur[${format.format(
                    Date(currentMillis())
                )}]"
            )
        }
    }

    data class Res(
        @SerializedName("data") var data: Data,
        @SerializedName("time") var time: Long
    ) : IOriginal

    data class Data(
        @SerializedName("room_start_time") var room_start_time: Int = 0,
        @SerializedName("room_end_time") var room_end_time: Int = 0,
        @SerializedName("room_notify_time") var room_notify_time: Int = 0,
        @SerializedName("cartoon_file_url") var cartoon_file_url: String = "",
        @SerializedName("recommend_entrance") var recommend_entrance: String = "",
        @SerializedName("distance_room_notice") var distance_room_notice: Int = 0
    )

    /**
     * Weak references keep listeners collectable; cleared entries are skipped, not pruned.
     */
    private val listeners = ArrayList<WeakReference<VoiceTimeListener>>()

    private var timeObj: TimeObj? = null

    fun getTimeObj(): TimeObj? = timeObj

    protected fun finalize() {
        LogUtil.log("yaocheng", "finalize$this")
    }

    fun addVoiceTimeListener(listener: VoiceTimeListener) {
        LogUtil.log("yaocheng", "[addVoiceTimeListener]")
        ThreadChecker.checkThread()
        listeners.add(WeakReference(listener))
    }

    fun removeVoiceTimeListener(listener: VoiceTimeListener) {
        LogUtil.log("yaocheng", "[removeVoiceTimeListener]")
        ThreadChecker.checkThread()
        // Only the newest matching registration is removed, so each add needs its own remove.
        listeners.findLast { it.get() == listener }?.let {
            listeners.remove(it)
        }
    }

    /**
     * Blocks until the request completes, then replaces the cached timeObj.
     */
    fun fetchConfig(): TimeObj {

        val res = with(RestClient.builder()) {
            url("/xchat/voiceRoom/voiceRoomApi/GetConfig")
            return@with build(Res::class.java).execute()
        }
        return TimeObj(res).also { timeObj = it }
    }

    fun refreshTimeObj() {

        // Posted before the fetch starts; notifyServerClose posts 0 instead.
        EventBus.getDefault().post(VoiceTimeEvent(1))

        exec(object : IExec<TimeObj> {
            override fun execute(): TimeObj {
                return fetchConfig()
            }

            override fun onSuccess(e: TimeObj) {
                if (e.isInRoomTime()) {
                    // Newest listener first; stop once one of them handles it
                    for (i in (listeners.size - 1) downTo 0) {
                        // getOrNull lets the loop survive the list shrinking while listeners run.
                        if (listeners.getOrNull(i)?.get()?.handleTimeObj(e) == true) {
                            break
                        }
                    }
                }
            }

            // Failures are dropped; the previous timeObj stays cached.
            override fun onError(localeException: LocaleException) {
            }
        })
    }

    fun notifyServerClose() {
        LogUtil.log("yaocheng", "onServerNotifyClose")
        EventBus.getDefault().post(VoiceTimeEvent(0))
    }
}
