/*
 * Lazy singleton around one RtcEngine, created on first use with the app context. The engine's
 * join and leave callbacks are forwarded, with uid widened to Long, to the listener set by the
 * last joinChannel. leaveChannel clears that listener first, so later callbacks are dropped.
 */
package vchat.common.agora

import android.content.Context
import android.view.View
import com.kevin.core.app.KlCore
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine

/**
 * The app's one voice and video engine: the camera preview, the engine's parameters and the
 * channel of a date, whose users' joins and leaves go to the listener.
 */
class VoiceEngineManager private constructor() {
    companion object {
        @JvmStatic
        val instance: VoiceEngineManager by lazy { VoiceEngineManager() }
    }

    private var listener: VoiceEngineListener? = null

    private val engine: RtcEngine by lazy {
        RtcEngine.create(KlCore.getContext(), "", object : IRtcEngineEventHandler() {
            override fun onUserJoined(uid: Int, elapsed: Int) {
                // The safe call drops events that arrive while no listener is set.
                listener?.onUserJoined(uid.toLong())
            }

            override fun onUserOffline(uid: Int, reason: Int) {
                listener?.onUserOffline(uid.toLong())
            }
        })
    }

    /**
     * The server's engine parameters (a JSON object); none leaves the engine as it is.
     */
    fun applyEngineConfig(config: String?) {
        if (!config.isNullOrEmpty()) {
            engine.setParameters(config)
        }
    }

    fun createPreviewView(context: Context): View = RtcEngine.CreateRendererView(context)

    fun startPreview() = engine.startPreview()

    fun stopPreview() = engine.stopPreview()

    fun joinChannel(token: String?, channelId: String, uid: Long, listener: VoiceEngineListener): Int {
        this.listener = listener
        // toInt keeps only the low 32 bits of uid.
        return engine.joinChannel(token, channelId, null, uid.toInt())
    }

    fun leaveChannel() {
        listener = null
        engine.leaveChannel()
    }
}
