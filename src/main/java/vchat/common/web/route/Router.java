/*
 * Loads a URL into whatever WebView the delegate holds, through one shared instance.
 */
package vchat.common.web.route;

import android.webkit.WebView;

import vchat.common.web.fragment.WebDelegate;

/**
 * Loads pages into a delegate's WebView.
 */
public final class Router {
    private static final Router INSTANCE = new Router();

    public static Router getInstance() {
        return INSTANCE;
    }

    public void loadPage(WebDelegate delegate, String url) {
        // If the delegate has no WebView yet, the load does nothing and nothing is queued for
        // later.
        WebView webView = delegate.getWebView();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
