// Stand-in for the Qkm video player's view (the maker's own player, not served): a plain view that
// records what it is asked to play and whether it plays.
package com.qukan.media.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qukan.media.player.utils.IQkmPlayer;

public class QkmPlayerView extends View {
    private String path;
    private boolean playing;

    public QkmPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QkmPlayerView QkmSetVerion(int version) {
        return this;
    }

    public QkmPlayerView QkmEnableMediaCodec(boolean enable) {
        return this;
    }

    public QkmPlayerView QkmSetAspectRatio(IQkmPlayer.AspectRatio ratio) {
        return this;
    }

    public QkmPlayerView QkmSetLoop(boolean loop) {
        return this;
    }

    public QkmPlayerView QkmSetLogLevel(int level) {
        return this;
    }

    public QkmPlayerView QkmSetVolume(float volume) {
        return this;
    }

    public void QkmInitPlayer() {
    }

    public static void QkmClearAllCacheFiles() {
    }

    public void setOnErrorListener(IQkmPlayer.OnErrorListener listener) {
    }

    public void setOnInfoListener(IQkmPlayer.OnInfoListener listener) {
    }

    public void QkmPreload(String path, long start, long duration) {
        this.path = path;
    }

    /**
     * Unlike the real player view, which plays the video, nothing is decoded or drawn here: this
     * only sets the flag, and only when QkmPreload has stored a path.
     */
    public void QkmStart() {
        playing = path != null;
    }

    public void QkmPause() {
        playing = false;
    }

    public void QkmDestroy() {
        playing = false;
        path = null;
    }

    public String getPath() {
        return path;
    }

    public boolean isPlaying() {
        return playing;
    }
}
