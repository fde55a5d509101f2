/*
 * Builds the page frame in code and fills it from a layout. Callers must call initViews first,
 * then initEvents and addWebView, since every other method uses the views that initViews finds.
 * The error and reloading flags are only stored here: the caller sets and reads them to decide
 * what to show. Hiding the error view also clears the reloading flag.
 */
package vchat.common.web.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import vchat.common.R;

/**
 * A page's frame: the title bar with its back button and title, the load progress under it,
 * and the error view over the page while its load has failed.
 */
public class WebviewContainer extends LinearLayout {
    private View backView;
    private TextView titleView;
    private ProgressBar progressBar;
    private FrameLayout content;
    private WebErrorView errorView;
    private WebView webView;
    private boolean error;
    private boolean reloadingFromError;

    public WebviewContainer(Context context) {
        super(context);
        // Set before inflation so the inflated children stack vertically.
        setOrientation(VERTICAL);
    }

    public void initViews() {
        // attachToRoot true puts the layout's views straight into this container.
        LayoutInflater.from(getContext()).inflate(R.layout.common_web_container, this, true);
        backView = findViewById(R.id.common_web_back);
        titleView = findViewById(R.id.common_web_title);
        progressBar = findViewById(R.id.common_web_progress);
        content = findViewById(R.id.common_web_content);
        errorView = findViewById(R.id.common_web_error);
    }

    /**
     * The back button goes back as the screen's back key does, until setLeftClickListener.
     */
    public void initEvents() {
        // Only an Activity context has a back action; in any other context the button does
        // nothing.
        backView.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public void addWebView(WebView webView) {
        this.webView = webView;
        // Index 0 puts the WebView under any other child the content frame already has.
        content.addView(webView, 0);
    }

    public void release() {
        // The WebView is only detached and forgotten here; destroy is not called on it.
        content.removeView(webView);
        webView = null;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setLeftClickListener(OnClickListener listener) {
        // Replaces the back action set by initEvents.
        backView.setOnClickListener(listener);
    }

    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isReloadingFromError() {
        return reloadingFromError;
    }

    public void setReloadingFromError(boolean reloadingFromError) {
        this.reloadingFromError = reloadingFromError;
    }

    public void showErrorView() {
        errorView.setVisibility(VISIBLE);
    }

    public void hideErrorView() {
        errorView.setVisibility(GONE);
        // Hiding the error view ends any reload from error, so the flag cannot outlive the view.
        reloadingFromError = false;
    }

    public void showLoading() {
        // Switches the error view's button to its spinner while a reload is in progress.
        errorView.showLoading(true);
    }

    public void hideLoading() {
        errorView.showLoading(false);
    }

    public void setWebErrerReloadListener(WebErrorView.IErrorView listener) {
        errorView.setReloadListener(listener);
    }
}
