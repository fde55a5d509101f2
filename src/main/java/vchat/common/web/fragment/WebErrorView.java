/*
 * Finds its reload button and spinner among its inflated children, then lets the page frame set
 * the reload action and switch between button and spinner.
 */
package vchat.common.web.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import vchat.common.R;

/**
 * Covers a page whose load failed, with a reload button that turns into a spinner while the
 * page loads again.
 */
public class WebErrorView extends LinearLayout {
    private View reloadButton;
    private View loadingView;

    public WebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        reloadButton = findViewById(R.id.common_web_reload);
        loadingView = findViewById(R.id.common_web_loading);
    }

    void setReloadListener(final IErrorView listener) {
        // Each call replaces the earlier listener.
        reloadButton.setOnClickListener(v -> listener.onReload());
    }

    void showLoading(boolean loading) {
        // Exactly one of the two is visible at a time.
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        reloadButton.setVisibility(loading ? GONE : VISIBLE);
    }

    public interface IErrorView {
        void onReload();
    }
}
