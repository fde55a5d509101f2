/*
 * Each loadUrl shows the placeholder first. Then, on a pool of two threads shared by all
 * instances, it downloads the address once into the images folder of the cache directory, decodes
 * the file and posts the bitmap back to the main thread. The url field records the latest request,
 * so a result is shown only if the view still wants that address. Later loads of the same address
 * reuse the stored file.
 */
package com.kevin.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.kevin.core.app.KlCore;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An image view that loads an address (http or file) off the main thread, keeps a local copy of
 * what it fetched, and shows the placeholder until the image is there.
 */
public class FaceImageView extends AppCompatImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private int placeholder;
    private String url;
    private OnImageLoadedListener listener;

    public FaceImageView(Context context) {
        super(context);
    }

    public FaceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The local copy of an address that was loaded before, or null.
     */
    public static String getLocalStorePath(String url) {
        File file = localFile(url);
        return file != null && file.exists() ? file.getAbsolutePath() : null;
    }

    private static File localFile(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        // The file is named by the address's hash in hexadecimal; a hash of -1, for example, gives
        // ffffffff.
        return new File(new File(KlCore.getContext().getCacheDir(), "images"), Integer.toHexString(url.hashCode()));
    }

    public void setPlaceholder(int drawableRes) {
        placeholder = drawableRes;
    }

    public void setOnImageLoadedListener(OnImageLoadedListener listener) {
        this.listener = listener;
    }

    public void loadRes(int drawableRes) {
        // Clearing url makes any load still running skip putting its bitmap over this resource.
        url = null;
        setImageResource(drawableRes);
    }

    public void loadUrl(String address) {
        url = address;
        if (placeholder != 0) {
            setImageResource(placeholder);
        } else {
            setImageDrawable(null);
        }
        File file = localFile(address);
        // A null or empty address stops here, with only the placeholder shown and no listener
        // call.
        if (file == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        LOADER.execute(() -> {
            try {
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    // The download is written to a .part file and renamed only when complete, so
                    // an interrupted download never passes the exists check as a finished copy.
                    File part = new File(file.getPath() + ".part");
                    try (InputStream in = new URL(address).openStream();
                         OutputStream out = Files.newOutputStream(part.toPath())) {
                        in.transferTo(out);
                    }
                    part.renameTo(file);
                }
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                main.post(() -> {
                    // This check runs on the main thread, so a newer loadUrl or loadRes on this
                    // view wins over an older result.
                    if (address.equals(url) && bitmap != null) {
                        setImageBitmap(bitmap);
                    }
                    if (listener != null) {
                        listener.onProgress2(1, 1);
                    }
                });
            } catch (Exception e) {
                // Any exception from the download or the file work reaches the listener as
                // onLoadError, on the main thread.
                main.post(() -> {
                    if (listener != null) {
                        listener.onLoadError(e);
                    }
                });
            }
        });
    }
}
