/*
 * Keeps one view's presenters, attaching them in bind and detaching them in unbind, and tracks the
 * running work that shows progress in a set. The listener hears 1 when the first such work starts
 * and 0 when the last one ends, not once per item.
 */
package vchat.common.mvp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The extension presenters of one view, and the running work that shows progress on it.
 */
final class PresentersProxy {
    boolean created;
    private final List<ForegroundPresenter> presenters = new ArrayList<>();
    private final Set<ExecPresenter.Exec<?>> running = new HashSet<>();
    private final ProgressListener listener;

    PresentersProxy(ProgressListener listener) {
        this.listener = listener;
    }

    void registerPresenter(ForegroundPresenter presenter) {
        presenters.add(presenter);
    }

    ForegroundPresenter getPresenter(Class<?> clazz) {
        for (ForegroundPresenter presenter : presenters) {
            // Only an exact class match counts, so a subclass is not found, and the first one
            // registered wins.
            if (presenter.getClass() == clazz) {
                return presenter;
            }
        }
        return null;
    }

    void bind(ForegroundView view) {
        created = true;
        for (ForegroundPresenter presenter : presenters) {
            presenter.attachView(view);
        }
    }

    void unbind() {
        for (ForegroundPresenter presenter : presenters) {
            presenter.detachView();
        }
        // The set is cleared without calling the listener, so the view is not told that progress
        // ended.
        running.clear();
    }

    /**
     * Progress is 1 while any work that shows it runs, and 0 once the last of it ends.
     */
    void addExec(ExecPresenter.Exec<?> exec) {
        // add returns false for an exec already in the set, so a duplicate counts once. For
        // example: A starts → (1,0); B starts → nothing; A ends → nothing; B ends → (0,100).
        if (exec.showProgress && running.add(exec) && running.size() == 1) {
            listener.onProgress(1, 0);
        }
    }

    void removeExec(ExecPresenter.Exec<?> exec) {
        if (running.remove(exec) && running.isEmpty()) {
            listener.onProgress(0, 100);
        }
    }

    interface ProgressListener {
        void onProgress(int isLoading, int progress);
    }
}
