/*
 * Keeps a single MediaPlayer across the app; each play call releases the one before, so starting a
 * new message cuts off the old one.
 */
package vchat.common.util;

import android.media.MediaPlayer;

/**
 * Plays one voice message at a time.
 */
public final class VoicePlayerUtil {
    private static final VoicePlayerUtil INSTANCE = new VoicePlayerUtil();
    private MediaPlayer player;

    public static VoicePlayerUtil getInstance() {
        return INSTANCE;
    }

    public void play(String path) {
        stop();
        // Assigned before the try so that a failure in setDataSource or prepare still releases
        // this player through stop.
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare loads the file on the calling thread before playback starts.
            player.prepare();
            player.start();
        } catch (Exception e) {
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
