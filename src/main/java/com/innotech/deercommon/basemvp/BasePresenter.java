/*
 * Holds a view reference between attachView and detachView. While that reference is null, getView
 * and getContext return null and isViewAttached is false, which is how callers skip work once the
 * screen is gone.
 */
package com.innotech.deercommon.basemvp;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * A presenter holds its view only while attached; results that arrive later check isViewAttached.
 */
public class BasePresenter<V> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * The attached view's context: the activity itself, a view's, or a fragment's activity.
     */
    public Context getContext() {
        if (view instanceof Activity) {
            return (Activity) view;
        }
        if (view instanceof android.view.View) {
            return ((android.view.View) view).getContext();
        }
        if (view instanceof Fragment) {
            return ((Fragment) view).getContext();
        }
        // Null when no view is attached, or when the view is none of these three kinds.
        return null;
    }
}
