package vchat.common.web;

import android.content.Context;

import vchat.common.web.view.WebActivity;

/**
 * Opens a page under a title of its own.
 */
public final class WebUtil {
    private WebUtil() {
    }

    /**
     * Takes the title before the url, the reverse of WebActivity.start, and never opens full
     * screen.
     */
    public static void open(Context context, String title, String url) {
        WebActivity.start(context, url, title, false);
    }
}
