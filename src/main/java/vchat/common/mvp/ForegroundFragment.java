/*
 * Lazy-loading fragment base with the same extension-presenter and progress wiring as
 * ForegroundActivity. initPresenter runs the onBeforeInitPresenter hook, binds the
 * PresentersProxy, then defers to the superclass for the main presenter. Background tasks attached
 * by presenters go to the proxy. onDestroyView unbinds the proxy and releases the view proxy,
 * whose Context comes from getContext and is null while the fragment is detached.
 */
package vchat.common.mvp;

import androidx.annotation.NonNull;

import vchat.common.base.view.LazyLoadFragment;

public abstract class ForegroundFragment<P extends ForegroundPresenter> extends LazyLoadFragment<P> implements ForegroundView {
    private PresentersProxy presentersProxy = new PresentersProxy(this::onProgress);
    private ForegroundViewProxy viewProxy = new ForegroundViewProxy(this::getContext);

    protected <EP extends ForegroundPresenter> EP getExtendPresenter(Class<EP> clazz) {
        ForegroundPresenter fp = presentersProxy.getPresenter(clazz);
        if (fp == null) {
            throw new RuntimeException(clazz+"这种类型的注册过了？在onCreateExtendPresenters里面执行registExtendPresenter，注入扩展Presenter");
        }
        return (EP) fp;
    }

    protected void onProgress(int isLoading, int progress) {
        viewProxy.updateProgress(isLoading, progress);
    }

    protected <EP extends ForegroundPresenter> void registerExtendPresenter(@NonNull EP presenter) {
        // Throws once the proxy's created flag is set, so extension presenters are registered from
        // onBeforeInitPresenter.
        if (presentersProxy.created) {
            throw new RuntimeException("请在onCreateExtendPresenters方法中调用");
        }
        presentersProxy.registerPresenter(presenter);
    }

    protected void onBeforeInitPresenter() {
    }

    @Override
    protected final void initPresenter() {
        onBeforeInitPresenter();
        presentersProxy.bind(this);
        super.initPresenter();
    }

    @Override
    public final void attachExec(ExecPresenter.Exec<?> exec) {
        presentersProxy.addExec(exec);
    }

    @Override
    public final void detachExec(ExecPresenter.Exec<?> exec) {
        presentersProxy.removeExec(exec);
    }

    @Override
    public void onDestroyView() {
        // Cleanup is tied to the view's lifetime, so a fragment whose view is recreated binds the
        // proxy again through initPresenter.
        presentersProxy.unbind();
        viewProxy.release();
        super.onDestroyView();
    }
}
