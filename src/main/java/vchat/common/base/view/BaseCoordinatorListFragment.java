/*
 * Base fragment for a pull-to-refresh list inside a coordinator layout with a toolbar app bar.
 * initViews looks up the views, installs the layout manager and the subclass adapter with an
 * optional header and footer, and routes refresh and load-more gestures to the abstract onRefresh
 * and onLoadMore. It calls onViewsReady last. A layout listener on the list switches the app bar
 * between scrolling and pinned, depending on whether the list fills the space below the bar. The
 * helper setters use the view fields, so they work only after initViews has assigned them, for
 * example from onViewsReady.
 */
package vchat.common.base.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.MenuRes;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.innotech.deercommon.ui.FaceToolbar;
import com.innotech.deercommon.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import vchat.common.R;
import vchat.common.mvp.ForegroundFragment;
import vchat.common.mvp.ForegroundPresenter;

public abstract class BaseCoordinatorListFragment<P extends ForegroundPresenter, ADAPTER extends BaseQuickAdapter> extends ForegroundFragment<P> {

    /**
     * These fields stay null until initViews looks them up in the layout returned by getLayoutId.
     */
    SmartRefreshLayout refreshLayout;
    protected ADAPTER adapter;
    RecyclerView recyclerView;
    FaceToolbar toolbar;
    /**
     * Held as a LinearLayout, but updateAppBarScrollFlags casts its children's params to
     * AppBarLayout.LayoutParams, so the view with this id must be an AppBarLayout.
     */
    LinearLayout appBarLayout;
    CoordinatorLayout coordinatorLayout;
    ViewGroup emptyViewContainer;
    FrameLayout lottieLayout;
    View rootView;

    public abstract void onRefresh();

    public abstract void onLoadMore();

    public abstract void onViewsReady();

    @Override
    protected int getLayoutId() {
        return R.layout.common_fragment_coordinatorlist;
    }

    protected void setToolbarTitle(@StringRes int res) {
        toolbar.setTitleText(getString(res));
    }

    protected void setToolbarMenuRes(@MenuRes int res) {
        toolbar.setMenuRes(res);
    }

    /**
     * Does nothing when createAdapter returned null or initViews has not run yet; the same holds
     * for the long-click setter below.
     */
    protected void setItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    protected void setItemLongClickListener(BaseQuickAdapter.OnItemLongClickListener listener) {
        if (adapter != null) {
            adapter.setOnItemLongClickListener(listener);
        }
    }

    protected void setRefreshEnabled(boolean isEnabled) {
        refreshLayout.setEnableRefresh(isEnabled);
    }

    protected void setLoadMoreEnabled(boolean isEnabled) {
        refreshLayout.setEnableLoadMore(isEnabled);
    }

    protected void setBackgroundDrawableRes(@DrawableRes int res) {
        recyclerView.setBackground(ContextCompat.getDrawable(activity, res));
    }

    /**
     * The argument is resolved with ContextCompat.getColor, so it must be a color resource id, not
     * a color value.
     */
    protected void setToolbarBackgroundColor(int color) {
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, color));
    }

    /**
     * With true, each child keeps its flags if they already include SCROLL, otherwise it gets
     * plain SCROLL so the bar collapses as the list scrolls. With false, each child is set to
     * NO_SCROLL so the bar stays fixed. Params are reassigned only when the flags change, because
     * setLayoutParams requests a new layout pass.
     */
    private void updateAppBarScrollFlags(boolean hasWrapContentChild) {
        int childCount = appBarLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = appBarLayout.getChildAt(i);
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) child.getLayoutParams();
            if (hasWrapContentChild) {
                if ((layoutParams.getScrollFlags() & AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL) == 0) {
                    layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                    child.setLayoutParams(layoutParams);
                }
            } else {
                if (layoutParams.getScrollFlags() != AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL) {
                    layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
                    child.setLayoutParams(layoutParams);
                }
            }
        }
    }

    protected ViewGroup getEmptyViewContainer() {
        return emptyViewContainer;
    }

    /**
     * Ends both the refresh and the load-more indicators, so it fits the completion of either
     * gesture.
     */
    public void finishRefreshing() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public abstract boolean isStatusBarPaddingEnabled();


    @Override
    protected void initViews(View rootView) {
        this.rootView = rootView;
        lottieLayout = rootView.findViewById(R.id.lottie_layout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        toolbar = rootView.findViewById(R.id.face_toolbar);
        appBarLayout = rootView.findViewById(R.id.appbar_layout);
        coordinatorLayout = rootView.findViewById(R.id.coordinator);
        emptyViewContainer = rootView.findViewById(R.id.custom_emptyview);
        // The layout manager is set before the adapter is attached; subclasses may override
        // setupLayoutManager to replace the vertical LinearLayoutManager.
        setupLayoutManager();
        adapter = createAdapter();
        if (adapter != null) {
            // Header and footer are attached before setAdapter; a null adapter from createAdapter
            // leaves the list without an adapter and skips both.
            View headerView = getHeaderView();
            if (headerView != null) {
                adapter.setHeaderView(headerView);
            }
            View footerView = getFooterView();
            if (footerView != null) {
                adapter.setFooterView(footerView);
            }
            recyclerView.setAdapter(adapter);
        }

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                BaseCoordinatorListFragment.this.onRefresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                BaseCoordinatorListFragment.this.onLoadMore();
            }
        });
        if (isStatusBarPaddingEnabled()) {
            applyStatusBarPadding();
        }
        //用来监听recyclerView高度变化，从而依据变化结果，来更新coordinatorLayout是否可以滑动
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Only a change of the bottom edge, that is of the list's height, triggers a
                // recheck. Example: coordinator 1600 px, app bar 200 px and list 1500 px give 1500
                // >= 1400, so the bar becomes scrollable; a 900 px list keeps it pinned.
                if (bottom != oldBottom) { //高度发生变化了
                    updateAppBarScrollFlags(recyclerView.getHeight() >= (coordinatorLayout.getHeight() - appBarLayout.getHeight()));
                }
            }
        });
        // Called last, so subclasses find every view, the adapter and both listeners in place.
        onViewsReady();
    }

    private void applyStatusBarPadding() {
        // Replaces all padding with a top inset equal to the status bar height, which pushes the
        // content below the bar.
        rootView.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
    }

    protected void setupLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Assumes createAdapter returned a non-null adapter; it also shows the list in case it was
     * hidden.
     */
    protected void showListData(ArrayList<? extends Object> data) {
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setNewData(data);
    }

    public abstract ADAPTER createAdapter();

    protected View getFooterView() {
        return null;
    }

    protected View getHeaderView() {
        return null;
    }
}
