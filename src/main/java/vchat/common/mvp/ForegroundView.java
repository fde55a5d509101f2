/*
 * Presenters report each Exec's start and end to the view through these two calls.
 */
package vchat.common.mvp;

/**
 * A view whose presenters report the work they run, so that the view can show its progress.
 */
public interface ForegroundView {
    void attachExec(ExecPresenter.Exec<?> exec);

    void detachExec(ExecPresenter.Exec<?> exec);
}
