/*
 * Gives every screen one creation order in onCreate: window flags, layout, view binding, route
 * extras, status bar colour, presenter, then initViews and initData, so each step can rely on the
 * ones before it. Subclasses override these hooks instead of onCreate, and onDestroy detaches the
 * presenter and unbinds the views before the activity goes.
 */
package com.innotech.deercommon.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.innotech.deercommon.basemvp.BasePresenter;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Sets the layout from getLayoutId, binds its views, injects the route's extras, colours the
 * status bar, attaches the presenter and then runs initViews and initData.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {
    protected P presenter;
    protected Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so that the window is laid out without
        // the status bar from the start.
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Binding runs after setContentView because ButterKnife looks its views up in the content
        // that was just set.
        bindButterKnife();
        // Injection fills the route's autowired fields before initPresenter, initViews and
        // initData run, so those hooks can read them.
        ARouter.getInstance().inject(this);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, getStatusBarColor()));
        initPresenter();
        initViews();
        initData(savedInstanceState);
    }

    /**
     * 0 for a screen that sets its layout itself in onCreate.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected P createPresenter() {
        return null;
    }

    protected void initPresenter() {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    protected void bindButterKnife() {
        unbinder = ButterKnife.bind(this);
    }

    protected int getStatusBarColor() {
        return android.R.color.black;
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected void initViews() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        // Detached first so that a result arriving late sees isViewAttached as false.
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
