/*
 * Base DialogFragment that hosts a main presenter plus any registered extension presenters, and
 * routes their background tasks and progress to shared helpers. When the view is created,
 * initPresenter runs the onBeforeInitPresenter hook, binds the PresentersProxy, then creates and
 * attaches the main presenter. onDestroyView undoes this before the view is torn down. Progress
 * reported through the PresentersProxy reaches onProgress, which forwards it to the
 * ForegroundViewProxy, whose Context comes from getContext.
 */
package vchat.common.mvp;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.innotech.deercommon.basemvp.BasePresenter;

import vchat.common.R;

public abstract class BaseFragmentDialog<P extends BasePresenter> extends DialogFragment implements ForegroundView {
    /**
     * Built with onProgress as its callback, so progress it reports is shown through viewProxy.
     */
    private PresentersProxy presentersProxy = new PresentersProxy(this::onProgress);
    private ForegroundViewProxy viewProxy = new ForegroundViewProxy(this::getContext);

    protected P presenter;

    /**
     * Shows the dialog through a manual transaction under a fixed tag. It does nothing when the
     * host activity is destroyed or finishing, and any exception thrown while building or
     * committing is caught and dropped, so a failed show is silent.
     */
    public void showFragmentDialog(FragmentManager fragmentManager) {
        try {
            if (getActivity() != null) {
                if (getActivity().isDestroyed()) {
                    return;
                }
                if (getActivity().isFinishing()) {
                    return;
                }
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // If this instance is already added, it is removed in the same transaction before
            // being added again, so the fragment is not added twice.
            if (isAdded()) {
                transaction.remove(this);
            }
            transaction.add(this, "fragmentDialog");
            // Commits even after the host has saved its state, so showing late does not throw, but
            // the added dialog may not be restored afterwards.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Looks up an extension presenter by class and throws a RuntimeException when the proxy has
     * none for that class, so the presenter must have been registered first.
     */
    protected <EP extends ForegroundPresenter> EP getExtendPresenter(Class<EP> clazz) {
        ForegroundPresenter fp = presentersProxy.getPresenter(clazz);
        if (fp == null) {
            throw new RuntimeException(clazz+"这种类型的注册过了？在onCreateExtendPresenters里面执行registerExtendPresenter，注入扩展Presenter");
        }
        return (EP) fp;
    }

    protected void onProgress(int isLoading, int progress) {
        viewProxy.updateProgress(isLoading, progress);
    }

    /**
     * 如果不需要 P 为 null 就行
     */
    protected P createPresenter() {
        return null;
    }

    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    protected void onBeforeInitPresenter() {

    }

    protected <EP extends ForegroundPresenter> void registerExtendPresenter(@NonNull EP presenter) {
        // Throws once presentersProxy.created is true, so extension presenters have to be
        // registered before that flag is set.
        if (presentersProxy.created) {
            throw new RuntimeException("请在onCreateExtendPresenters方法中调用");
        }
        presentersProxy.registerPresenter(presenter);
    }


    protected void initPresenter() {
        // Order matters: the hook runs before bind so it can still call registerExtendPresenter,
        // and the main presenter is created only after the proxy is bound.
        onBeforeInitPresenter();
        presentersProxy.bind(this);
        presenter = createPresenter();
        // createPresenter returns null by default, in which case no main presenter is attached or
        // later detached.
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // With no Dialog, showsDialog is turned off and dismiss is called before the super call,
        // so the fragment takes itself down instead of running as a dialog.
        if(getDialog() == null)
        {
            setShowsDialog(false);
            dismiss();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fragment_dialog_theme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //设置Dialog样式
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        // The same flag drives both touch-outside and general cancelability, so returning false
        // also stops the back key from cancelling the dialog.
        setCancelable(isCancelableOnTouchOutside());
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Detaches the main presenter first, then unbinds the extension proxy and releases
        // viewProxy, all before the superclass destroys the view.
        if (presenter != null) {
            presenter.detachView();
        }
        presentersProxy.unbind();
        viewProxy.release();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Presenters are set up only after the view exists, and again each time the view is
        // recreated.
        initPresenter();
    }

    @Override
    public final void attachExec(ExecPresenter.Exec<?> exec) {
        presentersProxy.addExec(exec);
    }

    @Override
    public final void detachExec(ExecPresenter.Exec<?> exec) {
        presentersProxy.removeExec(exec);
    }
}
