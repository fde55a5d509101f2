// Stand-in for Play services' Task (a sign-in service, not rebuilt): a finished call's result or failure.
package com.google.android.gms.tasks;

/**
 * Lacks listeners and isSuccessful.
 */
public class Task<T> {
    private final T result;
    private final Exception error;

    public Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (error != null) {
            if (type.isInstance(error)) {
                throw type.cast(error);
            }
            // Play's Task throws RuntimeExecutionException here.
            throw new IllegalStateException(error);
        }
        return result;
    }
}
