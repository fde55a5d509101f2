/*
 * Wraps the found match in one public final field set at construction.
 */
package vchat.common.event;

import vchat.common.entity.matchvideo.VideoMatchInfo;

/**
 * A quick video match found a partner: the date begins.
 */
public class MatchVideoEvent {
    public final VideoMatchInfo info;

    public MatchVideoEvent(VideoMatchInfo info) {
        this.info = info;
    }
}
