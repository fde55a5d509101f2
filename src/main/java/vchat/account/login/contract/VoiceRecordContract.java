/*
 * The presenter adds no methods to ForegroundPresenter; the view receives the recording's local
 * path together with its uploaded address.
 */
package vchat.account.login.contract;

import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

/**
 * A chat tag's voice introduction: the recording is uploaded and its address handed back.
 */
public interface VoiceRecordContract {
    interface View extends ForegroundView {
        void onVoiceUploaded(String filePath, String url);
    }

    abstract class Presenter extends ForegroundPresenter<View> {
    }
}
