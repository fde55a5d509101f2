/*
 * The view receives each parsed animation from SvgaPlayPresenter and displays it.
 */
package vchat.common.player;

import com.opensource.svgaplayer.SVGAVideoEntity;

import vchat.common.mvp.ForegroundView;

public interface SvgaPlayerContract {
    interface View extends ForegroundView {
        void showSvga(SVGAVideoEntity videoItem);
    }
}
