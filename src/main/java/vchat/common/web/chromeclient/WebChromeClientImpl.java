/*
 * Sits on the WebView as its chrome client and forwards each callback to the IWebChromeClient,
 * filling in a title where the page gives none.
 */
package vchat.common.web.chromeclient;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import vchat.common.web.fragment.WebDelegate;

/**
 * Hands the page's progress and title on to its client; a page without a title keeps the
 * delegate's default title.
 */
public class WebChromeClientImpl extends WebChromeClient {
    private final WebDelegate delegate;
    private final IWebChromeClient client;

    public WebChromeClientImpl(WebDelegate delegate, IWebChromeClient client) {
        this.delegate = delegate;
        this.client = client;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // newProgress is passed on as it is, from 0 to 100.
        client.onPageProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Null and empty titles both fall back, through TextUtils.isEmpty.
        client.onReceivedTitle(TextUtils.isEmpty(title) ? delegate.getDefaultTitle() : title);
    }
}
