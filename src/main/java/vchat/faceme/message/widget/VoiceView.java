/*
 * Turns touches on the hold-to-talk button into record callbacks, keeping the recording flag, down
 * time and down height between the down and the up. A down starts recording and posts maxReached
 * for the longest time; every way out goes through end, which clears the flag, removes that timer
 * and restores the label. So each started hold reports just one of cancel, too short or finish.
 * While the user is in a voice room a down only reports onRecordReset.
 */
package vchat.faceme.message.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import vchat.common.voice.manager.RoomManager;
import vchat.faceme.message.R;

/**
 * Hold to record a voice message: releasing sends it, sliding up past the cancel distance drops
 * it, a hold under the shortest time is too short, and the longest time ends it.
 */
public class VoiceView extends AppCompatTextView {
    /**
     * Both times are seconds and start at 0, so set them before the first touch.
     */
    private int minSeconds;
    private int maxSeconds;
    /**
     * Pixels the finger must rise above the down point for the release to cancel; only init sets
     * it.
     */
    private int cancelDistance;
    private RecordListener listener;
    private boolean recording;
    private long downTime;
    private float downY;
    /**
     * Kept as one Runnable so that removeCallbacks in end removes the same instance posted at the
     * down.
     */
    private final Runnable maxReached = this::finish;

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.hold_to_talk);
    }

    public void setMinRecordTime(int seconds) {
        minSeconds = seconds;
    }

    public void setMaxRecordTime(int seconds) {
        maxSeconds = seconds;
    }

    public void init(Activity activity, View rootLayout, int cancelDistance, View panel) {
        this.cancelDistance = cancelDistance;
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    /** Ends the hold at once, as one too short to send. */
    public void cancelRecord() {
        if (recording) {
            end();
            listener.onRecordTooShort();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording is refused in a room; returning true still takes the gesture, so its
                // up comes with recording false and is ignored.
                if (RoomManager.getInstance().isInRoom()) {
                    listener.onRecordReset();
                    return true;
                }
                recording = true;
                downTime = System.currentTimeMillis();
                downY = event.getY();
                setText(R.string.release_to_send);
                postDelayed(maxReached, maxSeconds * 1000L);
                listener.onRecordStart();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!recording) {
                    return true;
                }
                // Y grows downward, so downY minus the up's Y is how far the finger rose: down at
                // 800, up at 600, distance 100 gives 200 > 100 and cancels. ACTION_CANCEL always
                // cancels.
                if (downY - event.getY() > cancelDistance || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    end();
                    listener.onRecordCancel();
                } else if (System.currentTimeMillis() - downTime < minSeconds * 1000L) {
                    end();
                    listener.onRecordTooShort();
                } else {
                    finish();
                }
                return true;
            default:
                return true;
        }
    }

    private void finish() {
        // The timer may run when the hold has already ended, so the flag decides whether a finish
        // is still reported.
        if (recording) {
            end();
            listener.onRecordFinish();
        }
    }

    private void end() {
        recording = false;
        removeCallbacks(maxReached);
        setText(R.string.hold_to_talk);
    }

    public interface RecordListener {
        void onRecordStart();

        void onRecordCancel();

        void onRecordFinish();

        void onRecordReset();

        void onRecordTooShort();
    }
}
