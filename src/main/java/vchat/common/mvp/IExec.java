/*
 * Each execute is followed by exactly one of onSuccess or onError, and anything it throws arrives
 * wrapped as a LocaleException.
 */
package vchat.common.mvp;

import org.jetbrains.annotations.NotNull;

/**
 * Work for {@link RxTools2Kt#exec}: execute runs off the main thread, the other two on it.
 */
public interface IExec<T> {
    T execute() throws Exception;

    void onSuccess(T result);

    void onError(@NotNull LocaleException e);
}
