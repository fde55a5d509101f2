package vchat.common.web.presenter;

import vchat.common.mvp.ForegroundPresenter;

/**
 * The page screen's presenter: it saves a page's images and uploads its files.
 */
public abstract class WebContract$Presenter extends ForegroundPresenter<WebContract$View> {
}
