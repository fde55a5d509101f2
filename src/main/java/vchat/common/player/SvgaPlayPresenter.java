/*
 * Parses the named animation from the app's assets with the shared SVGAParser and hands it to the
 * view if one is still attached. Parse errors are ignored.
 */
package vchat.common.player;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import vchat.common.mvp.ForegroundPresenter;

/**
 * Loads an animation, such as a gift's, for the view to play; one that fails to load is skipped.
 */
public class SvgaPlayPresenter extends ForegroundPresenter<SvgaPlayerContract.View> {
    public void loadSvga(String url) {
        SVGAParser.Companion.shareParser().decodeFromAssets(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // A view detached before parsing completes gets nothing.
                if (view != null) {
                    view.showSvga(videoItem);
                }
            }

            @Override
            public void onError() {
            }
        });
    }
}
