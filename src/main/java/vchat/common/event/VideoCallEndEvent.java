/*
 * Two public final values set at construction: the other party's id and the free-call flag.
 */
package vchat.common.event;

/**
 * A video call with the user uid ended; isFreeCall when it was one of the VIP's free calls.
 */
public class VideoCallEndEvent {
    public final long uid;
    public final boolean isFreeCall;

    public VideoCallEndEvent(long uid, boolean isFreeCall) {
        this.uid = uid;
        this.isFreeCall = isFreeCall;
    }
}
