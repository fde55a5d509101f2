/*
 * Steps that a page's setup runs on its WebView; the two steps that return a WebView let the
 * caller go on with the result.
 */
package vchat.common.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

/**
 * Sets up a page's WebView before it loads: its cookies, user agent, settings and clients.
 */
public interface IWebViewInitializer {
    void configureCookies(HashMap<String, Object> cookiesMap);

    WebView appendUserAgent(WebView webView, String ua);

    WebView configureWebView(WebView webView);

    WebViewClient createWebViewClient();

    WebChromeClient getWebChromeClient();
}
