/*
 * Runs background work on a shared cached thread pool and delivers the outcome on the main looper.
 * exec calls onExecAttach on the caller's thread and runs doInBackground on a pool thread. Then,
 * on the main thread, it calls onExecDetach before exactly one of onSuccess or onError. Subclasses
 * override the two hooks to track running work; Exec's default onError logs the cause and toasts a
 * non-empty message.
 */
package vchat.common.mvp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.innotech.deercommon.basemvp.BasePresenter;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.utils.ToastUtil;
import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * Runs each {@link Exec}'s work off the main thread and hands its result, or its failure as a
 * {@link LocaleException}, back on the main thread. Subclasses hear when an exec starts and ends.
 */
public class ExecPresenter<V> extends BasePresenter<V> {
    public static final CoroutineDispatcher mainDispatcher = Dispatchers.getMain();
    /**
     * Package-private so that the exec function in RxTools2 shares the same pool; the pool makes
     * threads as needed and reuses idle ones.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public final <T> void exec(final Exec<T> exec) {
        onExecAttach(exec);
        EXECUTOR.execute(() -> {
            T result = null;
            LocaleException error = null;
            try {
                result = exec.doInBackground();
            } catch (LocaleException e) {
                error = e;
            } catch (Throwable e) {
                error = new LocaleException(e);
            }
            final T value = result;
            final LocaleException failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                // Detaching first means a hook that hides progress runs before the result
                // callbacks.
                onExecDetach(exec);
                if (failure == null) {
                    exec.onSuccess(value);
                } else {
                    exec.onError(failure);
                }
            });
        });
    }

    protected void onExecAttach(Exec exec) {
    }

    protected void onExecDetach(Exec exec) {
    }

    public abstract static class Exec<T> {
        /**
         * Read by PresentersProxy.addExec; false keeps this work out of the progress count.
         */
        final boolean showProgress;

        /**
         * Work that shows the view's progress while it runs.
         */
        public Exec() {
            this(true);
        }

        public Exec(boolean showProgress) {
            this.showProgress = showProgress;
        }

        protected abstract T doInBackground() throws Exception;

        protected void onSuccess(T result) {
        }

        /**
         * By default the failure's message is shown to the user.
         */
        protected void onError(@NotNull LocaleException e) {
            LogUtil.log("ExecPresenter", String.valueOf(e.getCause()));
            if (!TextUtils.isEmpty(e.getMessage())) {
                ToastUtil.show(KlCore.getContext(), e.getMessage());
            }
        }
    }
}
