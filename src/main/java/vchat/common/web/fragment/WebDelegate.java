/*
 * Hosts one WebView in a fragment and keeps it in step with the fragment lifecycle. onCreate reads
 * the URL, default title, user agent and cookies from the arguments. It then builds the WebView
 * through the initializer from getInitializer, which sets cookies, user agent, settings, both
 * clients and a JavaScript bridge. The webViewReady flag gates getWebView, so subclasses get null
 * outside the span from onCreateView to onDestroyView. Calls into page JavaScript go through
 * runScript, with string arguments escaped for single-quoted literals.
 */
package vchat.common.web.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.kevin.core.utils.SLHashMap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

import vchat.common.web.IWebViewInitializer;
import vchat.common.web.LollipopFixedWebView;
import vchat.common.web.PCWebInterface;
import vchat.common.web.chromeclient.IWebChromeClient;
import vchat.common.web.client.IWebClient;
import vchat.common.web.route.RouteKeys;

public abstract class WebDelegate extends BaseDelegate implements
        IWebViewInitializer,
        IWebChromeClient,
        IWebClient {

    /**
     * Created in onCreate and destroyed and cleared in onDestroy, so it outlives the fragment's
     * view being rebuilt.
     */
    private WebView webView = null;
    private final ReferenceQueue<WebView> webViewQueue = new ReferenceQueue<>();
    private String url = null;
    /**
     * Read by getWebView: set when the view is built with a WebView present, and cleared when the
     * view is destroyed.
     */
    private boolean webViewReady = false;

    String userAgent = "";

    /**
     * Filled from the SLHashMap argument in onCreate; it stays null when no cookies were passed,
     * and configureCookies receives it as it is.
     */
    HashMap<String,Object> cookies;

    public abstract IWebViewInitializer getInitializer();

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        } else {

            // Steps run in this order before any URL is loaded: cookies, user agent, settings,
            // both clients, then the JavaScript interface.
            final IWebViewInitializer initializer = getInitializer();
            if (initializer == null) {
                throw new NullPointerException("Initializer is null!");
            } else {
                this.webView = new WeakReference<>(new LollipopFixedWebView(getContext()), webViewQueue).get();
                this.webView.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                //设置cookies
                initializer.configureCookies(cookies);
                //设置ua
                initializer.appendUserAgent(webView,userAgent);
                //配置webview
                initializer.configureWebView(webView);

                //返回默认的web客户端
                webView.setWebViewClient(initializer.createWebViewClient());
                //返回默认web chrome 客户端
                webView.setWebChromeClient(initializer.getWebChromeClient());


                // Page scripts reach the object built by PCWebInterface.create(this) through the
                // global name qchat.
                webView.addJavascriptInterface(PCWebInterface.create(this), "qchat");


                webViewReady = true;
            }
        }
    }

    //获取默认的标题
    private String defaultTitle = "";
    public String getDefaultTitle(){
        return defaultTitle;
    }


    public void runScript(String script) {
        if (webView == null){
            return;
        }
        // KitKat and later evaluate the script with no result callback; older versions run it as a
        // URL, which is why callers prefix "javascript:".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl(script);
        }
    }

    public String getUrl() {
        Objects.requireNonNull(url, "WebView url IS NULL!");
        return url;
    }

    public WebView getWebView() {
        // Throws once onDestroy has cleared the WebView, but returns null while it exists and the
        // view is not ready.
        Objects.requireNonNull(webView, "WebView IS NULL!");
        if (!webViewReady) {
            //空
            return null;
        } else {
            return webView;
        }
    }



    public abstract void showLoadingState();

    public abstract void showWebContent();

    String secondaryTitle = null;


    public void setSecondaryTitle(String secondaryTitle) {
        this.secondaryTitle = secondaryTitle;
    }

    public String getSecondaryTitle() {
        return this.secondaryTitle;
    }

    /**
     *  js传参调用
     * @param functionName   方法名称
     * @param args  参数
     */
    public void callJsFunction(String functionName, String args) {
        Objects.requireNonNull(webView, "WebView IS NULL!");
        // The argument sits inside single quotes; with args it's the script becomes fn('it\'s').
        runScript("javascript:" + functionName + "('" + escapeJsString(args) + "')");
    }


    public void callJsFunctionWithArgs(String functionName,String...args){
        if (webView == null){
            return;
        }
        // Quotes and commas go between arguments, and the outer quotes are added below: for a and
        // b the loop yields a','b and the script is fn('a','b'). With no args it is fn(''), one
        // empty string argument.
        String inputArg="";
        for (int i = 0; i < args.length; i++) {
            if(i!=0){
                inputArg = inputArg+"'";
            }
            inputArg = inputArg+escapeJsString(args[i]);
            if(i<(args.length-1)){
                inputArg = inputArg+"',";
            }
        }
        runScript("javascript:" + functionName + "('" + inputArg + "')");
    }

    /**
     * @param functionName 方法名
     *                     js方法不取参调用
     */
    public void callJsFunctionNoArgs(String functionName) {
        Objects.requireNonNull(webView, "WebView IS NULL!");
        runScript("javascript:" + functionName + "()");
    }

    private static String escapeJsString(String value) {
        // String.valueOf turns null into the text null, so a null argument reaches JavaScript as
        // 'null' rather than failing.
        final String text = String.valueOf(value);
        final StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // Hex-escaping < and % keeps the literal text intact when the script goes through
                // loadUrl, which decodes percent escapes.
                case '<': sb.append("\\x3c"); break;
                case '%': sb.append("\\x25"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        final String hex = Integer.toHexString(c);
                        sb.append("\\u");
                        for (int k = hex.length(); k < 4; k++) {
                            sb.append('0');
                        }
                        sb.append(hex);
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is taken to be non-null; WebDelegateImpl.newInstance always sets them.
        final Bundle args = getArguments();
        this.url = args.getString(RouteKeys.URL.name());
        this.defaultTitle  = args.getString(RouteKeys.DEFAULT_TITLE.name());
        this.userAgent  = args.getString(RouteKeys.USERAGENT.name());
        SLHashMap hashMap = (SLHashMap) args.getSerializable(RouteKeys.COOKIES.name());
        if(hashMap!=null){
            cookies = hashMap.getMap();
        }
        // Runs after every argument is read, because the initializer uses url, userAgent and
        // cookies.
        initWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Clearing the field makes later getWebView and callJsFunction calls throw instead of
            // touching a destroyed view.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The web view is built once in onCreate; a view made again from the back stack uses it.
        webViewReady = webView != null;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // getWebView returns null from here until the next onCreateView.
        webViewReady = false;
    }



    @Override
    public void onPause() {
        super.onPause();
        // The WebView pauses and resumes with the fragment, so extra page processing stops while
        // it is paused.
        if (webView!=null){
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView!=null){
            webView.onResume();
        }
    }

}
