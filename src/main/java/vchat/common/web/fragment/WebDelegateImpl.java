/*
 * Concrete web fragment that is its own WebView initializer and the callback target for both
 * clients. Its layout is a lazily built WebviewContainer that wraps the WebView with title,
 * progress, loading and error views. Client events drive that container: a load start shows
 * progress and clears the error flag, and errors show a reload view. A load end hides progress
 * and, after a successful reload, the error view. bindView asks the Router to load the URL and
 * then runs any IWebviewInit hook.
 */
package vchat.common.web.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.stetho.common.LogUtil;
import com.kevin.core.utils.SLHashMap;

import java.util.HashMap;
import java.util.Map;

import vchat.common.web.IWebViewInitializer;
import vchat.common.web.IWebviewInit;
import vchat.common.web.WebViewInitializer;
import vchat.common.web.chromeclient.WebChromeClientImpl;
import vchat.common.web.client.WebViewClientImpl;
import vchat.common.web.route.RouteKeys;
import vchat.common.web.route.Router;

public class WebDelegateImpl extends WebDelegate {

    WebviewContainer container = null;

    WebChromeClientImpl chromeClient;

    /**
     * Stores the arguments under the RouteKeys names that WebDelegate.onCreate reads back;
     * cookiesMap may be null.
     */
    public static WebDelegateImpl newInstance(String url,String defaultTitle, SLHashMap cookiesMap,String ua) {
        Bundle bundle = new Bundle();
        bundle.putString(RouteKeys.URL.name(), url);
        bundle.putString(RouteKeys.DEFAULT_TITLE.name(), defaultTitle);
        bundle.putString(RouteKeys.USERAGENT.name(), ua);
        bundle.putSerializable(RouteKeys.COOKIES.name(), cookiesMap);
        final WebDelegateImpl delegateImpl = new WebDelegateImpl();
        delegateImpl.setArguments(bundle);
        return delegateImpl;
    }

    /**
     * Built at most once until releaseContainer runs. getWebView here needs the ready flag, which
     * WebDelegate.onCreateView sets before calling up to BaseDelegate.
     */
    private void ensureContainer() {
        if (container == null) {
            this.container = new WebviewContainer(getContext());
            this.container.initViews();
            this.container.initEvents();
            this.container.addWebView(getWebView());
            this.container.setTitleText(getDefaultTitle());
        }
    }

    @Override
    public void bindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // getUrl throws when there is no URL, so this check never sees null.
        if (getUrl() != null) {
            Router.getInstance().loadPage(this, getUrl());
        }

        // The hook runs after loading has been requested, and only while the WebView is ready.
        if (webviewInit != null && getWebView() != null){
            webviewInit.onInit(getWebView());
        }
    }

    @Override
    public Object getLayout() {
        ensureContainer();
        return container;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        // A new client is made on each call, and getChromeClient returns the last one.
        chromeClient = new WebChromeClientImpl(this,this);
        return chromeClient;
    }

    @Override
    public WebView appendUserAgent(WebView webView, String ua) {
        WebSettings webSettings = webView.getSettings();
        // ua is appended with no separator, so any space must come from the caller's string.
        final String newUA = webSettings.getUserAgentString()+ua;
        webSettings.setUserAgentString(newUA);
        return webView;
    }

    @Override
    public void onPageProgress(int progress) {
        LogUtil.d("onLoadPageProgress");
        if(container!=null){
            container.setProgress(progress);
        }
    }

    @Override
    public void onPageLoadEnd() {
        LogUtil.d("onPageLoadEnd");
        if(container!=null){
            container.hideProgress();
            // A clean load after a reload from the error view hides that view; a load that ends in
            // error keeps the title blank.
            if(!container.isError()){
                if(container.isReloadingFromError()){
                    container.hideErrorView();
                }
            }else{
                container.setTitleText("");
            }
        }
    }

    @Override
    public void showLoadingState() {
        if(container!=null){
            container.showLoading();
        }
    }

    @Override
    public void showWebContent() {
        if(container!=null){
            container.hideLoading();
        }
    }

    public void releaseContainer(){
        if(container!=null){
            container.release();
        }
        // Clearing the field lets the next getLayout build a fresh container.
        container = null;
    }

    @Override
    public void onPageLoadStart() {
        LogUtil.d("onPageLoadStart");
        if(container!=null){
            // Clearing the flag at each start means only errors reported during this load count at
            // onPageLoadEnd.
            container.setError(false);
            container.showProgress();
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        if(container!=null && container.isError()){
            // Titles are held back while the error view shows, so the bar stays blank as
            // onReceivedError left it.
            setTitle("");
        }else{
            setTitle(title);
        }

    }

    @Override
    public WebViewClient createWebViewClient() {
        WebViewClientImpl client= new WebViewClientImpl(getActivity(),this);
        client.setDelegate(this);
        return client;
    }

    public void loadUrl(String url){
        // getWebView returns null before the view is ready, so this does nothing then; after
        // onDestroy it throws.
        WebView webView = getWebView();
        if(webView!=null){
            webView.loadUrl(url);
        }
    }

    //页面失败情况下重新加载
    public void reloadPage(){
        WebView webView = getWebView();
        if(webView!=null){
            webView.reload();
        }
    }

    @Override
    public void configureCookies(HashMap<String,Object> cookiesMap) {
        if (cookiesMap != null) {
            for (Map.Entry<String, Object> cookie : cookiesMap.entrySet()) {
                // Each entry becomes one key=value cookie for the page URL, and string
                // concatenation turns a null value into the text null.
                CookieManager.getInstance().setCookie(getUrl(), cookie.getKey() + "=" + cookie.getValue());
            }
        }
    }

    @Override
    public WebView configureWebView(WebView webView) {
        new WebViewInitializer().init(webView);
        return webView;
    }


    IWebviewInit webviewInit = null;
    public void setWebviewInit(IWebviewInit init) {
        this.webviewInit = init;
    }

    public WebChromeClientImpl getChromeClient(){
        return chromeClient;
    }

    public void setLeftClickListener(View.OnClickListener listener){
        if(container!=null){
            container.setLeftClickListener(listener);
        }
    }

    public void setTitle(String title){
        if(container!=null){
            container.setTitleText(title);
        }
    }


    @Override
    public void onReceivedError() {
        if(container!=null){
            container.setError(true);
            container.showErrorView();
            container.hideLoading();
            container.setTitleText("");
            // The listener shows loading, reloads and marks the reload, so the next clean
            // onPageLoadEnd removes the error view.
            container.setWebErrerReloadListener(new WebErrorView.IErrorView() {
                @Override
                public void onReload() {
                    container.showLoading();
                    reloadPage();
                    container.setReloadingFromError(true);
                }
            });
        }
    }

    @Override
    public IWebViewInitializer getInitializer() {
        return this;
    }

}
