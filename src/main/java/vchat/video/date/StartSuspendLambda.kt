/*
 * Runs the date screen's start-up work as a suspend function over a scope and storage context. It
 * applies the match manager's engine config to the voice engine, hands the storage to the view,
 * and then picks one of three paths: reuse an existing voice status, join voice, or show the
 * give-coin amount. Every view call is switched to the presenter's main dispatcher. The
 * presenter's onStarted is called last, after whichever path ran.
 */
package vchat.video.date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import vchat.common.agora.VoiceEngineManager
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.StorageContext
import vchat.common.video.VideoMatchManager

/**
 * Body run when the date screen starts: prepares the voice engine, restores or joins
 * the voice channel and updates the view on the main dispatcher.
 */
internal class StartSuspendLambda(
    private val presenter: VideoDatePresenter
) : suspend (CoroutineScope, StorageContext) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, storage: StorageContext) {
        // The engine config is applied before any joinVoice call below, so a join always happens
        // with this config in place.
        VoiceEngineManager.instance.applyEngineConfig(VideoMatchManager.getInstance().engineConfig)
        // A null view skips the UI update, but the voice logic below still runs.
        presenter.view?.let { view ->
            withContext(ExecPresenter.mainDispatcher) {
                view.onStorageReady(storage)
            }
        }

        val voiceStatus = VideoMatchManager.getInstance().voiceStatus
        if (voiceStatus != null) {
            // A voice session already exists, only hand it to the view.
            presenter.view?.let { view ->
                withContext(ExecPresenter.mainDispatcher) {
                    view.showVoiceStatus(voiceStatus)
                }
            }
        } else {
            val videoUrl: CharSequence? = presenter.info.videoUrl
            // Joining for playback needs both a non-empty URL and a positive playSecond; for
            // example, a URL with playSecond 0 falls through to the scene check.
            if (!videoUrl.isNullOrEmpty() && presenter.info.playSecond > 0) {
                val status = VideoMatchManager.getInstance().joinVoice(
                    presenter.info.userBase.userId,
                    presenter.info.channelId,
                    presenter.info.token
                )
                presenter.view?.let { view ->
                    withContext(ExecPresenter.mainDispatcher) {
                        view.showVoiceStatus(status)
                    }
                }
            } else if (presenter.info.scene == 0) {
                val status = VideoMatchManager.getInstance().joinVoice(
                    presenter.info.userBase.userId,
                    presenter.info.channelId,
                    presenter.info.token
                )
                // Only this scene-0 path registers the presenter as an observer of the new status;
                // the playback path above does not.
                status.observers.register(presenter)
                presenter.view?.let { view ->
                    withContext(ExecPresenter.mainDispatcher) {
                        view.showVoiceStatus(status)
                    }
                }
            } else {
                presenter.view?.let { view ->
                    withContext(ExecPresenter.mainDispatcher) {
                        view.showGiveCoin(presenter.info.giveCoin)
                        // The give-coin path never joins voice, and onGiveCoinShown runs only when
                        // a view is attached.
                        presenter.onGiveCoinShown()
                    }
                }
            }
        }

        // This runs on every path, even with no view, so start-up completion never depends on the
        // view being present.
        withContext(ExecPresenter.mainDispatcher) {
            presenter.onStarted()
        }
    }
}
