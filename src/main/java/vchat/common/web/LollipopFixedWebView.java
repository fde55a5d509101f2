/*
 * Swaps the context it is built with on API 21 and 22 only, and passes every other context through
 * unchanged.
 */
package vchat.common.web;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

/**
 * A WebView that Android 5.0 and 5.1 can create in an AppCompat screen: there it gets a context
 * of its own configuration, since the WebView of those versions fails on the screen's resources.
 */
public class LollipopFixedWebView extends WebView {
    public LollipopFixedWebView(Context context) {
        super(fixedContext(context));
    }

    /**
     * Static because it runs inside the super call, before the instance exists; on those versions
     * the context is rebuilt from an empty Configuration rather than the screen's.
     */
    private static Context fixedContext(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
