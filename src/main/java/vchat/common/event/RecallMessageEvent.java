/*
 * Holds the recalled message in one public final field set at construction.
 */
package vchat.common.event;

import vchat.common.im.bean.DisplayMessage;

/**
 * A message was recalled: this is its recalled version.
 */
public class RecallMessageEvent {
    public final DisplayMessage message;

    public RecallMessageEvent(DisplayMessage message) {
        this.message = message;
    }
}
