// Stand-in for the SVGA player's parser (no registry serves it): it reads the named asset as an
// image and hands it on as a one-frame animation; an asset that is missing or no image is an error.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.kevin.core.app.KlCore;

import java.io.InputStream;

public final class SVGAParser {
    public static final Companion Companion = new Companion();
    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    /**
     * Decodes the asset and answers on the calling thread.
     */
    public void decodeFromAssets(String assetName, ParseCompletion completion) {
        // SVGAParser itself parses on a background thread and calls back on the main thread.
        Bitmap frame = null;
        try (InputStream in = context.getAssets().open(assetName)) {
            frame = BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        }
        if (frame == null) {
            completion.onError();
        } else {
            completion.onComplete(new SVGAVideoEntity(frame));
        }
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static final class Companion {
        private SVGAParser shared;

        public synchronized SVGAParser shareParser() {
            if (shared == null) {
                // Takes its context from KlCore; SVGAParser's shared parser must first be given
                // one with init.
                shared = new SVGAParser(KlCore.getContext());
            }
            return shared;
        }
    }
}
