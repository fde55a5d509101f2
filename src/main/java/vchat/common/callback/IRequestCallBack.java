/*
 * Both callbacks take the same type T, so a failure is reported with the success type.
 */
package vchat.common.callback;

/**
 * A request's answer on the main thread: its result, or null on failure.
 */
public interface IRequestCallBack<T> {
    void onSuccess(T result);

    void onError(T result);
}
