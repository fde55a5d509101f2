/*
 * Carries the picked file paths as a list held as passed, so later changes to that list show
 * through here.
 */
package vchat.common.event;

import java.util.List;

/**
 * Pictures were picked to send: their files.
 */
public class SendImagesEvent {
    private final List<String> medias;

    public SendImagesEvent(List<String> medias) {
        this.medias = medias;
    }

    public List<String> getMedias() {
        return medias;
    }
}
