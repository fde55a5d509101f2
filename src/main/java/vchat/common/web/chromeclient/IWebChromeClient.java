/*
 * The UI side that WebChromeClientImpl reports to; progress runs from 0 to 100.
 */
package vchat.common.web.chromeclient;

/**
 * What the page's chrome client reports: its load progress and its title.
 */
public interface IWebChromeClient {
    void onPageProgress(int progress);

    void onReceivedTitle(String title);
}
