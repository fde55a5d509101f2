/*
 * Pairs the page screen with its presenter; the view callbacks carry back the results of image
 * saves and file uploads.
 */
package vchat.common.web.presenter;

import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface WebContract {
    interface View extends ForegroundView {

        /**
         * callbackId comes from the page and names the JavaScript function that receives the
         * result.
         */
        void onSaveImageSuccess(String callbackId,String path);
        void onSaveImageFailed(String callbackId);
        void onUploadSuccess(String url,String filePath,int type);
        void onUploadFailed();

    }

    /**
     * The page screen's presenter: it saves a page's images and uploads its files.
     */
    abstract class Presenter extends ForegroundPresenter<View> {
    }
}
