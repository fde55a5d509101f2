/*
 * Hands work to ExecPresenter's shared pool and back to the main thread like ExecPresenter.exec,
 * but with no attach or detach hooks and no progress.
 */
package vchat.common.mvp

import android.os.Handler
import android.os.Looper

/**
 * Runs the work of [exec] off the main thread and hands its result, or its failure as a
 * [LocaleException], back on the main thread.
 */
fun <T> exec(exec: IExec<T>) {
    ExecPresenter.EXECUTOR.execute {
        val result = try {
            Result.success(exec.execute())
        } catch (e: Throwable) {
            Result.failure(e as? LocaleException ?: LocaleException(e))
        }
        Handler(Looper.getMainLooper()).post {
            // The cast holds because every failure stored above is a LocaleException.
            result.fold({ exec.onSuccess(it) }, { exec.onError(it as LocaleException) })
        }
    }
}
