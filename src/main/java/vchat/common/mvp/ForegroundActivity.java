/*
 * Base activity that adds extension presenters, status-bar styling and deferred view binding on
 * top of the base activity. initPresenter runs the onBeforeInitPresenter hook, binds the
 * PresentersProxy, then lets the superclass set up the main presenter. onDestroy unbinds the proxy
 * and releases the ForegroundViewProxy before the superclass tears down. Progress from the proxy
 * flows through onProgress into the view proxy, which gets its Context from this activity via
 * ActivityContextProvider. View binding runs from setContentView rather than from the base binding
 * hook.
 */
package vchat.common.mvp;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.innotech.deercommon.base.BaseActivity;

import vchat.common.R;

public abstract class ForegroundActivity<P extends ForegroundPresenter> extends BaseActivity<P> implements ForegroundView {
    private PresentersProxy presentersProxy = new PresentersProxy(this::onProgress);
    /**
     * ActivityContextProvider reads the activity only when getContext is called, so passing this
     * during field initialization does not touch an unfinished activity.
     */
    private ForegroundViewProxy viewProxy = new ForegroundViewProxy(new ActivityContextProvider(this));

    @Override
    protected final void initPresenter() {
        onBeforeInitPresenter();
        presentersProxy.bind(this);
        super.initPresenter();
    }

    protected void onBeforeInitPresenter() {
    }

    @Override
    protected void bindButterKnife() {
        //这里不要绑定，放到setContentView里面执行
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.white;
    }

    /**
     * @param flags 1：透明状态栏；2：透明导航栏
     */
    protected void setStatusBarFlags(int flags) {
        Window window = getWindow();
        View decorView = window.getDecorView();
        if ((flags & 1) != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                int flag = decorView.getSystemUiVisibility();
                // These let content lay out under the status bar with stable insets.
                flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(flag);
            } else {
                window.getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                int flag = decorView.getSystemUiVisibility();
                // Clears only the two layout flags set in the other branch and keeps every other
                // visibility bit.
                flag = flag & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(flag);
            } else {
                window.getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
        }
        // The navigation flag is set or cleared on every API level, unlike the status-bar flags,
        // which branch on the SDK version.
        if ((flags & 2) != 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Deprecated
    public ForegroundPresenter getPresenter() {
        return (ForegroundPresenter) presenter;
    }

    protected void onProgress(int isLoading, int progress) {
        viewProxy.updateProgress(isLoading, progress);
    }

    protected <EP extends ForegroundPresenter> EP getExtendPresenter(Class<EP> clazz) {
        ForegroundPresenter fp = presentersProxy.getPresenter(clazz);
        if (fp == null) {
            throw new RuntimeException(clazz + "这种类型的注册过了？在onCreateExtendPresenters里面执行registerExtendPresenter，注入扩展Presenter");
        }
        return (EP) fp;
    }

    protected <EP extends ForegroundPresenter> void registerExtendPresenter(@NonNull EP presenter) {
        // Throws once presentersProxy.created is true, so register from onBeforeInitPresenter,
        // before the proxy is bound.
        if (presentersProxy.created) {
            throw new RuntimeException("请在onCreateExtendPresenters方法中调用");
        }
        presentersProxy.registerPresenter(presenter);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Routes through setContentViewInternal with retainView true, so the base binding runs
        // right after the layout is set.
        setContentViewInternal(layoutResID, true);
    }

    private Context asContext() {
        return this;
    }

    /**
     * Returns this activity as a Context, which ActivityContextProvider hands to the view proxy.
     */
    public Context getActivityContext() {
        return asContext();
    }

    /**
     * Subclasses may pass retainView false to set the layout without running the base binding
     * hook.
     */
    protected void setContentViewInternal(int layoutResID, boolean retainView) {
        super.setContentView(layoutResID);
        if (retainView) {
            super.bindButterKnife();
        }
    }

    /**
     * The default of true makes onCreate request dark status-bar icons through setLightStatusBar.
     */
    protected boolean shouldUseLightStatusBar() {
        return true;
    }

    protected void setLightStatusBar(boolean isLightMode) {
        // Below API 23 the light-status-bar flag does not exist, so this does nothing there.
        // Otherwise only that one bit is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (isLightMode) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the window and its decor view are already in place.
        setLightStatusBar(shouldUseLightStatusBar());
    }

    @Override
    protected void onDestroy() {
        // Proxies are released before the superclass teardown, while the activity is still usable.
        presentersProxy.unbind();
        viewProxy.release();
        super.onDestroy();
    }
}
