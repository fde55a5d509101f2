/*
 * A single-method callback, so a lambda can serve as the listener.
 */
package vchat.common.web;

import android.webkit.WebView;

/**
 * Hears when a page's WebView is ready, after its first load has started.
 */
public interface IWebviewInit {
    void onInit(WebView webView);
}
