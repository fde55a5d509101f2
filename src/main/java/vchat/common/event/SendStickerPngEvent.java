/*
 * Holds the chosen sticker as an image bean, so its url, local path and progress travel with it.
 */
package vchat.common.event;

import vchat.common.greendao.im.ImImageBean;

/**
 * A sticker was picked to send.
 */
public class SendStickerPngEvent {
    private final ImImageBean sticker;

    public SendStickerPngEvent(ImImageBean sticker) {
        this.sticker = sticker;
    }

    public ImImageBean getSticker() {
        return sticker;
    }
}
