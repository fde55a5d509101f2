// Stand-in for the SVGA player's view: it shows the animation's still frame once started.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;
    private boolean animating;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void startAnimation() {
        if (videoItem != null) {
            setImageBitmap(videoItem.frame);
            animating = true;
        }
    }

    /**
     * Shows the still frame, or plays on from it.
     */
    public void stepToFrame(int frame, boolean andPlay) {
        // The frame number is ignored: only one frame exists.
        if (videoItem != null) {
            setImageBitmap(videoItem.frame);
            animating = andPlay;
        }
    }

    public void stopAnimation() {
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }
}
