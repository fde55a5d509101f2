/*
 * Turns on the two WebView settings the pages rely on; both are off by default, so without them
 * scripts and storage fail.
 */
package vchat.common.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The settings the app's pages need: JavaScript, for their bridge and games, and DOM storage.
 */
public class WebViewInitializer {
    public void init(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
