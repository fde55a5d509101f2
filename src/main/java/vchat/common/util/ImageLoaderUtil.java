/*
 * Sets the listener on the view, then starts the load through the view's own loadUrl.
 */
package vchat.common.util;

import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.imageloader.OnImageLoadedListener;

/**
 * Loads an image address (http or file) into a FaceImageView.
 */
public final class ImageLoaderUtil {
    private static final ImageLoaderUtil INSTANCE = new ImageLoaderUtil();

    public static ImageLoaderUtil getInstance() {
        return INSTANCE;
    }

    public void loadImage(String url, FaceImageView view, OnImageLoadedListener listener) {
        // Set first, so the listener is in place before the load begins.
        view.setOnImageLoadedListener(listener);
        view.loadUrl(url);
    }
}
