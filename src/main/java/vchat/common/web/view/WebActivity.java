/*
 * A screen that hosts a web delegate fragment, created from its intent's url, title and
 * full-screen extras. Calls from the page arrive through PCWebInterface, already on the main
 * thread, and go to the presenter. Results return through the delegate as calls to the page's
 * JavaScript functions. The cookies are read once, when the fragment is first made.
 */
package vchat.common.web.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kevin.core.utils.SLHashMap;

import vchat.common.R;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.web.fragment.WebDelegateImpl;
import vchat.common.web.presenter.WebContract;
import vchat.common.web.presenter.WebPresenter;

/**
 * Shows a page in a WebDelegateImpl, with the app's mark in its user agent and the signed-in
 * user's id and token as its cookies. It saves the page's images and uploads its files, and
 * answers the page through its JavaScript functions.
 */
public class WebActivity extends ForegroundActivity<WebPresenter> implements WebContract.View {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_FULL_SCREEN = "full_screen";
    /**
     * The leading space keeps the app's mark apart from the user agent it is added to.
     */
    private static final String USER_AGENT = " vchat";

    private WebDelegateImpl delegate;

    /**
     * @param fullScreen hides the status bar, as the games' pages want
     */
    public static void start(Context context, String url, String title, boolean fullScreen) {
        Intent intent = new Intent(context, WebActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_FULL_SCREEN, fullScreen);
        // A context outside an activity has no task to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start a screen from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(Context context, String url) {
        // Opens with an empty title and not full screen.
        start(context, url, "", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_web;
    }

    @Override
    protected WebPresenter createPresenter() {
        return new WebPresenter();
    }

    @Override
    protected boolean isFullScreen() {
        // A missing extra means not full screen.
        return getIntent().getBooleanExtra(EXTRA_FULL_SCREEN, false);
    }

    @Override
    protected void initViews() {
        // After the screen is recreated, the fragment manager has already restored the delegate,
        // so it is reused. A new one is made only on first creation, which keeps a second page
        // from stacking on top.
        delegate = (WebDelegateImpl) getSupportFragmentManager().findFragmentById(R.id.common_web_fragment);
        if (delegate == null) {
            delegate = WebDelegateImpl.newInstance(getIntent().getStringExtra(EXTRA_URL),
                    getIntent().getStringExtra(EXTRA_TITLE), cookies(), USER_AGENT);
            getSupportFragmentManager().beginTransaction().add(R.id.common_web_fragment, delegate).commit();
        }
    }

    private static SLHashMap cookies() {
        SLHashMap cookies = new SLHashMap();
        // When logged out, the map stays empty and the page gets no cookies.
        if (UserManager.getInstance().isLoggedIn()) {
            UserInfo user = UserManager.getInstance().getUser();
            // The id goes as its decimal text, so 1001 becomes "1001".
            cookies.put("user_id", String.valueOf(user.userId));
            cookies.put("token", user.token);
        }
        return cookies;
    }

    public void saveImage(String imageUrl, String callbackId) {
        // Reached on the main thread, since PCWebInterface posts the call there.
        presenter.saveImage(imageUrl, callbackId);
    }

    public void uploadFile(String filePath, int type) {
        presenter.uploadFile(filePath, type);
    }

    @Override
    public void onSaveImageSuccess(String callbackId, String path) {
        // callbackId names the page's function, which receives the saved path.
        delegate.callJsFunction(callbackId, path);
    }

    @Override
    public void onSaveImageFailed(String callbackId) {
        // The same function is called with an empty string instead of a path.
        delegate.callJsFunction(callbackId, "");
    }

    @Override
    public void onUploadSuccess(String url, String filePath, int type) {
        // Fixed function names, unlike saveImage's callback; the type goes as text, so type 2
        // arrives as "2".
        delegate.callJsFunctionWithArgs("onUploadSuccess", url, filePath, String.valueOf(type));
    }

    @Override
    public void onUploadFailed() {
        // No details of the failure reach the page.
        delegate.callJsFunctionNoArgs("onUploadFailed");
    }
}
