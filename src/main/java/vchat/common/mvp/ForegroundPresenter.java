/*
 * On top of the ExecPresenter handling, forwards each task attach and detach to its view when one
 * is set, so the view's proxy tracks the task.
 */
package vchat.common.mvp;

public class ForegroundPresenter<V extends ForegroundView> extends ExecPresenter<V> {
    @Override
    protected void onExecDetach(Exec exec) {
        super.onExecDetach(exec);
        if (view != null) {
            view.detachExec(exec);
        }
    }

    @Override
    protected void onExecAttach(Exec exec) {
        super.onExecAttach(exec);
        if (view != null) {
            view.attachExec(exec);
        }
    }
}
