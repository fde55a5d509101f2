/*
 * Drives the web screen under Robolectric against the local test backend. setUp saves a signed-in
 * user and lets WebActivity.start issue its intent. It builds the activity from that intent and
 * takes the WebView from the hosting fragment. The tests act on the WebView's shadow: they call
 * its client callbacks by hand, read the last loaded URL or evaluated script, and call the page
 * bridge object the way page script would. answer polls the evaluated script so that results from
 * background work can be read, and tearDown stops the server each setUp started.
 */
package vchat.common.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.BackendServer;
import vchat.common.R;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.UserManager;
import vchat.common.util.SavePathUtils;
import vchat.common.web.fragment.WebDelegateImpl;
import vchat.common.web.view.WebActivity;
import vchat.faceme.Host;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * The same URL is handed to start and used for the cookie lookup, so the cookies are checked
     * for exactly the page that was loaded.
     */
    private static final String PAGE = "https://games.example/wheel";
    private BackendServer server;
    private WebActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // startServer clears preferences and re-inits the user and config managers, so it must run
        // before the user is saved or the saved user would be wiped.
        server = Host.startServer();
        UserInfo user = new UserInfo();
        user.userId = 7;
        user.token = "t7";
        UserManager.getInstance().saveUser(user);
        Application app = RuntimeEnvironment.getApplication();
        // start only issues an intent, which Robolectric records; the next line builds the
        // activity from that intent so the extras start put in are kept.
        WebActivity.start(app, PAGE, "Games", true);
        activity = Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The WebView belongs to the fragment in common_web_fragment, and the cast is needed
        // because getWebView is declared on WebDelegateImpl.
        webView = ((WebDelegateImpl) activity.getSupportFragmentManager().findFragmentById(R.id.common_web_fragment)).getWebView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.common_web_title)).getText().toString();
    }

    /**
     * String.valueOf turns a not-yet-evaluated null into "null" so startsWith cannot throw; if
     * settle times out, the last script is still returned and the caller's assertion fails on it.
     */
    private String answer(String prefix) {
        Host.settle(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith(prefix));
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void startLoadsThePageWithUserAgentCookiesTitleAndBridge() {
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // The agent must end with " vchat", so the screen appends its marker to the default agent
        // string rather than replacing it.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" vchat"));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        String cookies = CookieManager.getInstance().getCookie(PAGE);
        // The cookie string is the assertion message, so a failure shows what was actually set.
        assertTrue(cookies, cookies.contains("user_id=7") && cookies.contains("token=t7"));
        assertEquals("Games", title());
        assertTrue(shadowOf(webView).getJavascriptInterface("qchat") instanceof PCWebInterface);
    }

    @Test
    public void progressTitleAndAFailedLoadWithItsReload() {
        // The shadow WebView runs no page, so the callbacks are fired by hand in load order:
        // started, progress, title, finished.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View progress = activity.findViewById(R.id.common_web_progress);
        View error = activity.findViewById(R.id.common_web_error);
        client.onPageStarted(webView, PAGE, null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, ((android.widget.ProgressBar) progress).getProgress());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Lucky wheel");
        client.onPageFinished(webView, PAGE);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("Lucky wheel", title());

        // In the second load an error arrives between start and finish, followed by the error
        // page's own title; the title view must stay empty, so a title received after an error is
        // ignored.
        client.onPageStarted(webView, PAGE, null);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", PAGE);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Webpage not available");
        client.onPageFinished(webView, PAGE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("", title());

        // Reload must hit the WebView exactly once and show the loading view; a clean start and
        // finish afterwards hide the error view again.
        activity.findViewById(R.id.common_web_reload).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_web_loading).getVisibility());
        client.onPageStarted(webView, PAGE, null);
        client.onPageFinished(webView, PAGE);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void aViewMadeAgainKeepsThePageAndALateTitleWithoutItsFrameIsDropped() {
        // Detaching and attaching recreates the fragment's view; assertSame shows the same WebView
        // instance returns, so the loaded page survives.
        WebDelegateImpl delegate = (WebDelegateImpl) activity.getSupportFragmentManager().findFragmentById(R.id.common_web_fragment);
        activity.getSupportFragmentManager().beginTransaction().detach(delegate).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(delegate).commitNow();
        assertSame(webView, delegate.getWebView());
        // After releaseContainer the title callback finds no container; the test has no assertion
        // and passes only if that call does not throw.
        delegate.releaseContainer();
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Late");
    }

    @Test
    public void thePageUploadsAFileAndSavesItsImageToTheGallery() throws Exception {
        PCWebInterface bridge = (PCWebInterface) shadowOf(webView).getJavascriptInterface("qchat");
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        byte[] bytes = {1, 2, 3, 4};
        FileIOUtils.writeFileFromBytesByStream(photo, bytes);

        // The second argument comes back as the last script argument: for path P and 2 the script
        // ends with ','P','2').
        bridge.uploadFile(photo.getPath(), 2);
        String js = answer("javascript:onUploadSuccess(");
        // The uploaded URL is the first quoted argument, starting two characters after '(' to skip
        // the quote and ending at the first "','".
        String url = js.substring(js.indexOf('(') + 2, js.indexOf("','"));
        assertTrue(js, js.endsWith("','" + photo.getPath() + "','2')"));

        bridge.saveImage(url, "saved");
        js = answer("javascript:saved(");
        // The saved path is the only argument: +2 skips "('" and length - 2 drops "')".
        String path = js.substring(js.indexOf('(') + 2, js.length() - 2);
        assertTrue(path.startsWith(SavePathUtils.savePath));
        assertArrayEquals(bytes, FileIOUtils.readFile2BytesByStream(path));
        // Exactly one content-resolver insert is expected, the gallery entry for the saved file.
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void failuresAnswerThePageEmpty() {
        PCWebInterface bridge = (PCWebInterface) shadowOf(webView).getJavascriptInterface("qchat");
        // A download that fails answers the named callback with an empty string, while a missing
        // local file answers onUploadFailed with no arguments.
        bridge.saveImage("http://127.0.0.1:18090/files/9/none.jpg", "saved");
        assertEquals("javascript:saved('')", answer("javascript:saved("));

        bridge.uploadFile(new File(activity.getCacheDir(), "gone.jpg").getPath(), 1);
        assertEquals("javascript:onUploadFailed()", answer("javascript:onUploadFailed"));
    }
}
