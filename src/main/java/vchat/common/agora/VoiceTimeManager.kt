/*
 * Keeps one process-wide record of a daily voice room time window taken from the server, and tells
 * listeners when a fresh record finds the room open. fetchConfig makes a REST call, wraps the
 * response in a TimeObj and caches it. refreshTimeObj posts VoiceTimeEvent(1), hands fetchConfig
 * to exec as its execute step, and on success offers an open-room TimeObj to listeners from newest
 * to oldest until one returns true. TimeObj ties the server time to the device's elapsed-realtime
 * clock, so later readings move forward without another fetch. Listeners are held weakly, and both
 * add and remove call ThreadChecker.checkThread before changing the list.
 */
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

    /**
     * All values are milliseconds; start and end are compared as offsets within a day against
     * server time modulo 24h.
     */
    class TimeObj(res: VoiceTimeManager.Res) {
        private val startMillis: Long
        private val endMillis: Long
        private val startElapsed: Long
        private val offsetMillis: Long
        val cartoonFileUrl: String
        val recommendEntrance: String

        companion object {
            private val format: SimpleDateFormat by lazy { SimpleDateFormat("HH:mm:ss", Locale.US) }

            /**
             * Splits millis into unpadded h:m:s, e.g. 3,725,000 ms gives 3725 s, hour 1, 125 s
             * left, minute 2, second 5, "1:2:5".
             */
            fun formatMillis(millis: Long): String {
                val totalSeconds = millis / 1000
                val hour = totalSeconds / 3600
                var second = totalSeconds % 3600
                val minute = second / 60
                second %= 60
                return "$hour:$minute:$second"
            }
        }

        init {
            // Captured before the other fields so that currentMillis measures the time passed
            // since the response was wrapped.
            startElapsed = SystemClock.elapsedRealtime()
            startMillis = res.data.room_start_time * 1000L
            endMillis = res.data.room_end_time * 1000L
            // The server's current time arrives in seconds and becomes the base that currentMillis
            // advances from.
            offsetMillis = res.time * 1000L
            cartoonFileUrl = res.data.cartoon_file_url
            recommendEntrance = res.data.recommend_entrance
            logTimes()
        }

        // Server time advanced by the time elapsed since the config was received
        private fun currentMillis(): Long {
            return offsetMillis + (SystemClock.elapsedRealtime() - startElapsed)
        }

        /**
         * When end is before start the window crosses midnight, e.g. 22:00 to 02:00 at 01:00 is
         * open because end is after current.
         */
        fun isInRoomTime(): Boolean {
            val current = currentMillis() % (24 * 3_600_000L)

            return if (endMillis >= startMillis) (startMillis <= current && endMillis >= current)
            else current.let { endMillis > it || startMillis < it }
        }

        // Time left until the room opens, or until it closes while it is open
        fun getRemainingMillis(): Long {

            val current = currentMillis() % (24 * 3_600_000L)
            // E.g. a window from 9:00 to 18:00 at 07:00 gives startMillis - current = 2h; at 20:00
            // it gives 86.4M - 39.6M = 46.8M ms, 13h to the next 9:00.
            return if (endMillis >= startMillis) {
                when {
                    current >= startMillis -> when {
                        // Today's window is over, so count to tomorrow's start:
                        // 24h - (current - start).
                        current > endMillis -> (24 * 3_600_000L) - (current - startMillis)
                        else -> endMillis - current
                    }
                    else -> startMillis - current
                }
            } else {
                // This branch is the window that crosses midnight, e.g. 22:00 to 02:00 at 23:00
                // gives 86.4M - 82.8M + 7.2M = 10.8M ms, 3h until it closes.
                when {
                    current >= startMillis -> (24 * 3_600_000L) - current + endMillis
                    current <= endMillis -> endMillis - current
                    else -> startMillis - current
                }
            }
        }

        // Share of the closed period still left before the room opens; 1 while it is open
        fun getProgress(): Float {
            // Closed length is 24h minus the open length, with end moved to the next day when it
            // is not after start, e.g. 22:00 to 02:00 is open 4h, so closed is 20h.
            val closedMillis = 86400000 - ((if (endMillis <= startMillis) (endMillis + 86400000) else endMillis) - startMillis)
            return if (isInRoomTime())
                1F
            else {
                (getRemainingMillis().toDouble() / closedMillis.toDouble()).toFloat()
            }
        }

        fun logTimes() {
            // Start and end print as raw offsets, while cur goes through SimpleDateFormat in the
            // device's default time zone.
            LogUtil.log(
                "yaocheng",
                "start[${formatMillis(startMillis)}] end[${formatMillis(endMillis)}] cur[${format.format(
                    Date(currentMillis())
                )}]"
            )
        }
    }

    /**
     * time is the server's current time in seconds; TimeObj multiplies it by 1000.
     */
    data class Res(
        @SerializedName("data") var data: Data,
        @SerializedName("time") var time: Long
    ) : IOriginal

    /**
     * Every parameter has a default, so Gson can use the no-arg constructor and keep these
     * defaults for absent keys; TimeObj copies only start, end, cartoon url and recommend
     * entrance.
     */
    data class Data(
        @SerializedName("room_start_time") var room_start_time: Int = 0,
        @SerializedName("room_end_time") var room_end_time: Int = 0,
        @SerializedName("room_notify_time") var room_notify_time: Int = 0,
        @SerializedName("cartoon_file_url") var cartoon_file_url: String = "",
        @SerializedName("recommend_entrance") var recommend_entrance: String = "",
        @SerializedName("distance_room_notice") var distance_room_notice: Int = 0
    )

    /**
     * Weak references let a registered listener be collected; its entry stays in the list and
     * get() then returns null.
     */
    private val listeners = ArrayList<WeakReference<VoiceTimeListener>>()

    /**
     * Null until fetchConfig first completes; each later fetch replaces it.
     */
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
        // Removes only the most recently added entry whose referent equals the listener, so a
        // listener added twice needs two removals.
        listeners.findLast { it.get() == listener }?.let {
            listeners.remove(it)
        }
    }

    fun fetchConfig(): TimeObj {

        val res = with(RestClient.builder()) {
            url("/xchat/voiceRoom/voiceRoomApi/GetConfig")
            return@with build(Res::class.java).execute()
        }
        // The cache is set before the TimeObj is returned, so getTimeObj sees it even before
        // exec's onSuccess runs.
        return TimeObj(res).also { timeObj = it }
    }

    fun refreshTimeObj() {

        EventBus.getDefault().post(VoiceTimeEvent(1))

        exec(object : IExec<TimeObj> {
            override fun execute(): TimeObj {
                return fetchConfig()
            }

            override fun onSuccess(e: TimeObj) {
                // Listeners hear nothing when the room is closed at the moment the fetch succeeds.
                if (e.isInRoomTime()) {
                    // Newest listener first; stop once one of them handles it
                    for (i in (listeners.size - 1) downTo 0) {
                        // getOrNull covers a list that shrank during dispatch, and a cleared
                        // reference yields null, which is not true, so the loop moves on.
                        if (listeners.getOrNull(i)?.get()?.handleTimeObj(e) == true) {
                            break
                        }
                    }
                }
            }

            // Failures are ignored and the previously cached timeObj stays in place.
            override fun onError(localeException: LocaleException) {
            }
        })
    }

    fun notifyServerClose() {
        LogUtil.log("yaocheng", "onServerNotifyClose")
        EventBus.getDefault().post(VoiceTimeEvent(0))
    }
}
