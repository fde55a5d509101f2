/*
 * Reloads the partner with the given uid through the user provider and rebuilds the presenter's
 * userBase from the fetched profile. Identity, nation and videoChargeNum are copied from the old
 * userBase onto the new one. The view is then given the fetched profile on the main dispatcher.
 */
package vchat.video.date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import vchat.common.entity.VideoMatchUser
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.StorageContext
import vchat.common.provider.ProviderFactory

/**
 * Reloads the partner's profile and shows it, keeping the match-specific values.
 */
internal class UpdateUserSuspendLambda(
    private val presenter: VideoDatePresenter,
    private val uid: Long
) : suspend (CoroutineScope, StorageContext) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, storage: StorageContext) {
        val base = ProviderFactory.getInstance().userProvider.getOrFetchUserBase(uid, true)
        // These values are not part of the fetched profile, so carry them over.
        val identity = presenter.info.userBase.identity
        val nation = presenter.info.userBase.nation
        val videoChargeNum = presenter.info.userBase.videoChargeNum
        // The three reads above must stay before this line, because after it userBase refers to
        // the new object and the old values are gone.
        presenter.info.userBase = VideoMatchUser.fromUserBase(base)
        presenter.info.userBase.identity = identity
        presenter.info.userBase.nation = nation
        presenter.info.userBase.videoChargeNum = videoChargeNum
        presenter.view?.let { view ->
            withContext(ExecPresenter.mainDispatcher) {
                // The view receives the raw fetched base, not the rebuilt userBase with the
                // carried-over values.
                view.showRemoteUser(base)
            }
        }
    }
}
