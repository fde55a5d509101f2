/*
 * Defers a fragment's data loading until its view exists, it is visible to the user and its parent
 * allows it, and then runs lazyLoad once. onActivityCreated and setUserVisibleHint each record one
 * condition and call tryLazyLoad, which checks all of them. When a fragment loads, it passes the
 * check on to its LazyLoadFragment children that are already visible, because their own attempts
 * were held back until this parent became visible.
 */
package vchat.common.base.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.innotech.deercommon.base.BaseFragment;
import com.innotech.deercommon.basemvp.BasePresenter;

import java.util.List;

/**
 * 支持子 fragment 懒加载的基类 Fragment
 */
public abstract class LazyLoadFragment<T extends BasePresenter> extends BaseFragment<T> {

    /**
     * 视图是否已经初化
     */
    private boolean isViewCreated;
    /**
     * UI 用户可见时为 true，不可见时为 false UserVisibleHint
     */
    private boolean isVisibleToUser;
    /**
     * 数据加载完成标志位，保证 lazyLoad() 只会被触发一次
     */
    private boolean isDataLoaded;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        tryLazyLoad();
    }

    /**
     * 需要区分 view 是否已经初始化完毕，因为该回调调用时可能 view 还没有创建
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        tryLazyLoad();
    }

    /**
     * 条件满足时执行懒加载，只会执行一次
     */
    public void tryLazyLoad() {
        // isDataLoaded is set only after lazyLoad returns, so a lazyLoad that throws leaves the
        // fragment eligible for a later attempt.
        if (isViewCreated && isVisibleToUser && isParentReady() && !isDataLoaded) {
            lazyLoad();
            isDataLoaded = true;
            // Children are pushed only on this first load; later visibility changes of the parent
            // do not reach them from here.
            loadChildFragments();
        }
    }

    /**
     * 加载子 fragment 的懒加载方法，子 fragment 可见状态同步
     */
    private void loadChildFragments() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        if (fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof LazyLoadFragment) {
                LazyLoadFragment lazyLoadFragment = (LazyLoadFragment) fragment;
                // Hidden children are skipped; they load when their own setUserVisibleHint(true)
                // arrives.
                if (lazyLoadFragment.isVisibleToUser) {
                    lazyLoadFragment.tryLazyLoad();
                }
            }
        }
    }

    /**
     * 父 fragment 是否已经准备好加载子 fragment 的懒加载方法
     */
    private boolean isParentReady() {
        // A top-level fragment is always ready, a lazy parent is ready while it is visible, and a
        // child of any other fragment type never passes this check.
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            return true;
        } else if (parentFragment instanceof LazyLoadFragment) {
            return ((LazyLoadFragment) parentFragment).isVisibleToUser;
        } else {
            // 父 fragment 不是懒加载 fragment 时不加载
            return false;
        }
    }

    /**
     * 子类在该方法中加载数据逻辑代码，用户可见为 true 且 View 已经创建完成是调用该方法的前提条件
     */
    protected void lazyLoad() {

    }
}
