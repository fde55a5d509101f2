/*
 * The UI side that WebViewClientImpl reports to, one method per load event.
 */
package vchat.common.web.client;

/**
 * What the page's client reports: a load's start, its end and a failed load of the page.
 */
public interface IWebClient {
    void onPageLoadStart();

    void onPageLoadEnd();

    void onReceivedError();
}
