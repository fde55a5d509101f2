/*
 * Ties a fragment's presenter and bound views to the life of its view rather than of the fragment.
 * onCreateView inflates and binds, onViewCreated creates and attaches the presenter and then calls
 * initViews, and onDestroyView undoes both. A fragment whose view is rebuilt, such as one coming
 * back from the back stack, therefore gets a fresh presenter each time.
 */
package com.innotech.deercommon.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.innotech.deercommon.basemvp.BasePresenter;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Inflates getLayoutId, binds its views, attaches the presenter and hands the root to initViews.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    protected P presenter;
    protected Unbinder unbinder;
    protected FragmentActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept from onAttach so that subclasses hold the host activity while the fragment is
        // attached.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter();
        initViews(view);
    }

    protected abstract int getLayoutId();

    protected P createPresenter() {
        return null;
    }

    protected void initPresenter() {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    protected void initViews(View rootView) {
    }

    @Override
    public void onDestroyView() {
        // Detached before the view goes, so results that arrive afterwards see isViewAttached as
        // false and don't touch unbound views.
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
