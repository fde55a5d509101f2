/*
 * Deprecated activity base that places a subclass content layout below a shared title bar.
 * initData inflates getContentLayoutId into the root column and sizes the status-bar spacer. It
 * wires the left and right title areas to onLeftClick and onRightClick, binds ButterKnife, and
 * then calls initContent. The left area closes the activity by default, and the right area does
 * nothing until a subclass overrides it.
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

import vchat.common.R;
import vchat.common.util.DisplayUtil;

@Deprecated
public abstract class BaseTitleActivty extends BaseActivity {

    public View statusBarPlaceholder;

    @Override
    protected int getLayoutId() {
        return R.layout.common_title_activity;
    }


    @Override
    @SuppressLint("WrongViewCast")
    protected void initData(Bundle savedInstanceState) {
        LinearLayout rootLayout = findViewById(R.id.layout_bar_root);
        // Inflated without a parent, so the XML layout params of the content root are dropped; the
        // explicit MATCH_PARENT params make the content fill the rest of the column.
        View contentLayout = LayoutInflater.from(this).inflate(getContentLayoutId(), null);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(contentLayout);

        statusBarPlaceholder = findViewById(R.id.view_location);
        // On API 22 (LOLLIPOP_MR1) the spacer is hidden; on every other level its height is set to
        // the status bar height.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarPlaceholder.getLayoutParams();
            layoutParams.height = DisplayUtil.getStatusHeight(this);
            statusBarPlaceholder.setLayoutParams(layoutParams);
        } else {
            statusBarPlaceholder.setVisibility(View.GONE);
        }
        findViewById(R.id.layout_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeftClick();
            }
        });
        findViewById(R.id.layout_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightClick();
            }
        });
        // Binding comes after the content view is added, so bound fields can reach views from the
        // subclass layout; initContent then runs with them bound.
        unbinder = ButterKnife.bind(this);
        initContent();
    }

    /**
     * Left empty, so title color requests have no effect in this activity.
     */
    @Override
    public void setTitleColor(int res) {
    }

    public abstract int getContentLayoutId();

    public void onLeftClick() {
        finish();
    }

    public void onRightClick() {

    }

    public abstract void initContent();
}
