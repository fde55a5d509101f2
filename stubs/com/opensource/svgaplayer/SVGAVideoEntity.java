// Stand-in for the SVGA player's parsed animation: this one holds a single still frame.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

public final class SVGAVideoEntity {
    final Bitmap frame;

    SVGAVideoEntity(Bitmap frame) {
        this.frame = frame;
    }
}
