/*
 * Stacks a LiveVideoView under a call button anchored at the bottom end. setRoomInfo stores the
 * price and room id and writes the price into the button label; a click passes both to the onCall
 * function. The nested LiveVideoView shows a cover image and a state label and tracks url, status
 * and a playing flag. Its play method calls onPlay once per start, and only when status is 1, a
 * url is set and a listener is registered. stop and release clear the flag so that a later
 * setStatus or setPlayListener call can start it again.
 */
package vchat.common.widget.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kevin.core.imageloader.FaceImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import vchat.common.R;

/**
 * A live contact's stream in the conversation, with the button that calls into the live room.
 */
public class LiveFaceVideoView extends FrameLayout {
    private final LiveVideoView liveVideoView;
    /**
     * The field initializer runs after the super constructor, so getContext() already returns the
     * context here.
     */
    private final TextView callButton = new TextView(getContext());
    private long price;
    private long roomId;
    private Function2<Long, Long, Unit> onCall;

    public LiveFaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        liveVideoView = new LiveVideoView(context);
        addView(liveVideoView);
        callButton.setBackgroundResource(R.drawable.common_shape_bg_dialog_right);
        callButton.setTextColor(0xFFFFFFFF);
        // This padding is in raw pixels, not dp.
        callButton.setPadding(24, 12, 24, 12);
        callButton.setOnClickListener(v -> {
            if (onCall != null) {
                // These are the values from the latest setRoomInfo call, or 0 and 0 if it was
                // never called.
                onCall.invoke(price, roomId);
            }
        });
        addView(callButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public LiveVideoView getLiveVideoView() {
        return liveVideoView;
    }

    public void setRoomInfo(long price, long roomId) {
        this.price = price;
        this.roomId = roomId;
        // The price fills the format argument of live_call.
        callButton.setText(getContext().getString(R.string.live_call, price));
    }

    public void setOnCallListener(Function2<Long, Long, Unit> onCall) {
        this.onCall = onCall;
    }

    /**
     * The stream's picture (the contact's avatar stands for it here) and its state: 1 live, 2
     * paused; playing starts once the stream is live and someone listens for it.
     */
    public static class LiveVideoView extends FrameLayout {
        private final FaceImageView cover = new FaceImageView(getContext());
        private final TextView state = new TextView(getContext());
        private String url;
        private int status;
        private boolean playing;
        private PlayListener playListener;

        LiveVideoView(Context context) {
            super(context);
            addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            state.setTextColor(0xFFFFFFFF);
            state.setBackgroundColor(0x99000000);
            addView(state);
        }

        /**
         * Setting the url doesn't start playback; the next setStatus or setPlayListener call
         * checks for it. The name stays in the state label until playing or stopping replaces it.
         */
        public void setVideoInfo(String url, String avatar, String name) {
            this.url = url;
            cover.loadUrl(avatar);
            state.setText(name);
        }

        public void setStatus(int status) {
            this.status = status;
            // Status 2 stops first. play is still called afterwards but acts only for status 1, so
            // any other status leaves the view as it was, and status 1 while already playing does
            // nothing.
            if (status == 2) {
                stop();
            }
            play();
        }

        public void setPlayListener(PlayListener playListener) {
            this.playListener = playListener;
            // Registering a listener starts playback at once if status is 1 and a url is already
            // set.
            play();
        }

        private void play() {
            // The playing flag makes onPlay fire once per start, so stop has to clear it before
            // onPlay can fire again.
            if (!playing && status == 1 && url != null && playListener != null) {
                playing = true;
                state.setText(R.string.live);
                playListener.onPlay();
            }
        }

        /**
         * Only the flag and the label change; no listener is told about the stop.
         */
        public void stop() {
            playing = false;
            state.setText(R.string.live_paused);
        }

        public void release() {
            stop();
            // With the listener cleared, later setStatus(1) calls can't start playback until a new
            // listener is set.
            playListener = null;
        }

        public interface PlayListener {
            void onPlay();
        }
    }
}
