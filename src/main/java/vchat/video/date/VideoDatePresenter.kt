/*
 * Runs every block on one IO scope with a SupervisorJob, so one failing block doesn't cancel the
 * others, and cancels that scope on detach so no block outlives the screen. As a
 * VoiceEngineListener it reacts to channel events: a join launches an update block for that uid,
 * and a user going offline ends the call on the main dispatcher, where the view is touched.
 */
package vchat.video.date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import vchat.common.agora.VoiceEngineListener
import vchat.common.entity.matchvideo.VideoMatchInfo
import vchat.common.manager.VipManager
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.StorageContext

/**
 * The date with a found match: starts the voice session and shows the partner again whenever the
 * partner joins the channel. Its blocks run off the main thread and share one StorageContext.
 */
class VideoDatePresenter(val info: VideoMatchInfo) : ForegroundPresenter<VideoDateContract.View>(),
    VoiceEngineListener {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val storage = StorageContext()

    private fun launchBlock(block: suspend (CoroutineScope, StorageContext) -> Unit) {
        // Each block receives its own coroutine's scope and the single StorageContext that all
        // blocks share.
        scope.launch { block(this, storage) }
    }

    fun start() = launchBlock(StartSuspendLambda(this))

    /**
     * The coins given show in the balance of the screens that show it.
     */
    fun onGiveCoinShown() = VipManager.instance.refreshVipInfo()

    fun onStarted() {
        // view is null once detached, and then nothing is shown.
        view?.showMatchedUser(info.userBase)
    }

    override fun onUserJoined(uid: Long) = launchBlock(UpdateUserSuspendLambda(this, uid))

    override fun onUserOffline(uid: Long) {
        scope.launch(ExecPresenter.mainDispatcher) { view?.onCallEnded() }
    }

    override fun detachView() {
        super.detachView()
        // Cancelled after the view is detached; the scope can't run new blocks afterwards, so a
        // join that comes later does nothing.
        scope.cancel()
    }
}
