// Stand-in for the Qkm video player's interface (the maker's own player, not served): its aspect
// ratios and listeners.
package com.qukan.media.player.utils;

import com.qukan.media.player.QkmPlayData;

public interface IQkmPlayer {
    enum AspectRatio {
        AR_ASPECT_FILL_PARENT
    }

    interface OnErrorListener {
        void onError(int what);
    }

    interface OnInfoListener {
        void onRenderStart();

        void onSeekLoadComplete(int position);

        void onSeekStart(int position);

        void onBufferingStart(int position);

        void onBufferingUpdate(int percent);

        void onBufferingEnd(int position);

        void onReplay(boolean auto);

        void onPrepared();

        void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);

        void onCompletion(boolean looping, int position);

        void onReportPlayData(QkmPlayData playData);

        void onInfo(int what);
    }
}
