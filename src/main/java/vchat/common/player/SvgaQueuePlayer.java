/*
 * Queues animations and plays them in arrival order. Each one plays for a fixed 3000 ms, timed by
 * a delayed post rather than by the animation's own length.
 */
package vchat.common.player;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Plays animations one after another, each for PLAY_MS; the callback hears when one ends.
 */
public class SvgaQueuePlayer extends SVGAImageView {
    static final long PLAY_MS = 3000;
    private final Queue<SVGAVideoEntity> queue = new ArrayDeque<>();
    private boolean playing;
    private CallBack callBack;

    public SvgaQueuePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void play(SVGAVideoEntity videoItem) {
        queue.add(videoItem);
        if (!playing) {
            next();
        }
    }

    private void next() {
        SVGAVideoEntity videoItem = queue.poll();
        // An empty queue yields null, which stops the chain until play adds an item.
        playing = videoItem != null;
        if (playing) {
            setVideoItem(videoItem);
            startAnimation();
            // The callback runs first, then next. Playing A then B at once gives A for 0–3 s,
            // onFinished, B for 3–6 s, onFinished, then idle.
            postDelayed(() -> {
                if (callBack != null) {
                    callBack.onFinished();
                }
                next();
            }, PLAY_MS);
        }
    }

    public interface CallBack {
        void onFinished();
    }
}
