/*
 * Installed as the WebView's client, it forwards load events to the IWebClient and decides where
 * tapped links go. Every link is taken over, so the WebView never follows one by itself. Web links
 * come back into the same WebView through the Router, and the rest go out as ACTION_VIEW intents.
 * setDelegate must be called before the first web link, since the Router reads the WebView from
 * the delegate.
 */
package vchat.common.web.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kevin.core.utils.LogUtil;

import vchat.common.web.fragment.WebDelegate;
import vchat.common.web.route.Router;

/**
 * Hands a page load's start, end and failure on to its client. Web links load through the
 * Router; other links (tel:, mailto:, market: and the like) open in the app that handles them.
 */
public class WebViewClientImpl extends WebViewClient {
    private final Activity activity;
    private final IWebClient client;
    /**
     * Not set by the constructor; setDelegate supplies it.
     */
    private WebDelegate delegate;

    public WebViewClientImpl(Activity activity, IWebClient client) {
        this.activity = activity;
        this.client = client;
    }

    public void setDelegate(WebDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * On Android 7 and later, the newer callback calls this one.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (URLUtil.isNetworkUrl(url)) {
            Router.getInstance().loadPage(delegate, url);
            return true;
        }
        Uri uri = Uri.parse(url);
        try {
            // Opens in the hosting activity's task; a link that no app handles is only logged, and
            // the page stays as it was.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            LogUtil.log("WebViewClientImpl", "no app for " + uri);
        }
        // Returning true in both branches keeps the WebView from loading the link itself.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Fires for Router-driven loads too, since those call loadUrl on the same WebView.
        client.onPageLoadStart();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        client.onPageLoadEnd();
    }

    /**
     * A failed load of the page itself; on Android 6 and later, the newer callback calls this
     * one for the main frame only.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        client.onReceivedError();
    }
}
