/*
 * Receives calls from the page's JavaScript and hands them to the WebActivity that hosts the
 * delegate, switching to the main thread first. Results come back later from that activity through
 * the delegate's JavaScript calls, not as return values.
 */
package vchat.common.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import vchat.common.web.fragment.WebDelegate;
import vchat.common.web.view.WebActivity;

/**
 * The page's bridge, window.qchat. The page calls it on a thread of the WebView's own; each call
 * runs on the main thread in the screen that shows the page.
 */
public class PCWebInterface {
    private final WebDelegate delegate;

    /**
     * Private; create is the only way to build one.
     */
    private PCWebInterface(WebDelegate delegate) {
        this.delegate = delegate;
    }

    public static PCWebInterface create(WebDelegate delegate) {
        return new PCWebInterface(delegate);
    }

    /**
     * Saves the image to the gallery; the page's function named callbackId gets the saved path,
     * or an empty one when saving failed.
     */
    @JavascriptInterface
    public void saveImage(final String imageUrl, final String callbackId) {
        // Looked up at call time, since by then the delegate may have no activity, or a different
        // one.
        final WebActivity activity = screen();
        // When the page is hosted outside a WebActivity, the call is dropped and the page gets no
        // callback.
        if (activity != null) {
            activity.runOnUiThread(() -> activity.saveImage(imageUrl, callbackId));
        }
    }

    /**
     * Uploads a file of this device, such as an image saved before; the page's onUploadSuccess
     * gets its address, the path and the type, or its onUploadFailed is called.
     */
    @JavascriptInterface
    public void uploadFile(final String filePath, final int type) {
        final WebActivity activity = screen();
        if (activity != null) {
            activity.runOnUiThread(() -> activity.uploadFile(filePath, type));
        }
    }

    /**
     * Null when the delegate has no activity or its activity is not a WebActivity.
     */
    private WebActivity screen() {
        Activity activity = delegate.getActivity();
        return activity instanceof WebActivity ? (WebActivity) activity : null;
    }
}
