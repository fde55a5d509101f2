/*
 * Activity base that stacks a subclass content layout under a shared FaceToolbar. initViews
 * inflates getContentLayoutId into the root column, sizes the status-bar spacer, routes the
 * toolbar back click to onBackPressedAction, and binds ButterKnife. initData then hands the saved
 * state to initContent. onBackPressedAction finishes the activity unless a subclass overrides it.
 */
package vchat.common.base.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.innotech.deercommon.base.BaseActivity;
import com.innotech.deercommon.basemvp.BasePresenter;
import com.innotech.deercommon.ui.FaceToolbar;
import com.innotech.deercommon.utils.StatusBarUtil;

import vchat.common.R;

public abstract class TitleBaseActivity<P extends BasePresenter> extends BaseActivity<P> {

    public View statusBarPlaceholder;
    public FaceToolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.common_title_activity;
    }

    /**
     * Returns null until initViews has looked the toolbar up.
     */
    public FaceToolbar getToolbar() {
        return toolbar;
    }

    @Override
    @SuppressLint("WrongViewCast")
    protected void initViews() {
        LinearLayout rootLayout = findViewById(R.id.layout_bar_root);
        // Inflated without a parent, so the XML layout params of the content root are dropped; the
        // explicit MATCH_PARENT params make the content fill the rest of the column.
        View contentLayout = LayoutInflater.from(this).inflate(getContentLayoutId(), null);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(contentLayout);
        statusBarPlaceholder = findViewById(R.id.view_location);
        toolbar = findViewById(R.id.toolbar);
        // On API 22 (LOLLIPOP_MR1) the spacer is hidden; on every other level its height matches
        // the status bar height.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarPlaceholder.getLayoutParams();
            layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
            statusBarPlaceholder.setLayoutParams(layoutParams);
        } else {
            statusBarPlaceholder.setVisibility(View.GONE);
        }
        toolbar.setOnBackClickListener(this::onBackClicked);
        // Binding comes after the content view is added, so bound fields can reach views from the
        // subclass layout.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    @SuppressLint("WrongViewCast")
    protected void initData(Bundle savedInstanceState) {
        initContent(savedInstanceState);
    }

    protected abstract int getContentLayoutId();

    public abstract void initContent(Bundle savedInstanceState);


    private void onBackClicked(View view) {
        onBackPressedAction();
    }

    /**
     * Called by the toolbar back button; override it to run other steps in place of finishing.
     */
    public void onBackPressedAction() {
        finish();
    }

}
